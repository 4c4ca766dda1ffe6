package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.request.GlideApp;

/**
 * Empty-state panel with an optional image, title, message and action button, laid out inside a
 * nested scroll view and shown on a white background.
 */
public class NoContentView extends FrameLayout {

    private NestedScrollView mNestedScrollView;
    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mMessageText;
    private AppCompatButton mButton;

    private NoContentActionButtonListener mListener;

    private static final @ColorRes
    int DEFAULT_IMAGE_TINT = R.color.primary_500;

    public NoContentView(Context context) {
        super(context);
        initView();
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.no_content_view, this);
        setBackground(getResources().getDrawable(R.color.white));
        mNestedScrollView = findViewById(R.id.no_content_view_nested_scroll_view);
        mImageView = findViewById(R.id.no_content_image);
        // The tint goes on before any image is loaded, so every image placed here later is drawn
        // in this colour until setImageTint(null) clears it.
        setImageTint(DEFAULT_IMAGE_TINT);
        mTitleText = findViewById(R.id.no_content_header_text);
        mMessageText = findViewById(R.id.no_content_message_text);
        mButton = findViewById(R.id.no_content_action_button);

        // on click listener for button
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setListener is called, or after it is given null, do nothing.
                if (mListener != null) {
                    mListener.onButtonClicked();

                }
            }
        });
    }

    /**
     * Sets data for showing no content view and its elements.
     *
     * @param data NoContentModel
     */
    public void setData(NoContentModel data) {
        Drawable image = null;

        // Zero or negative means no image, and the one taken from the layout stays in place.
        if (data.image > 0) {
            image = (getResources().getDrawable(data.image));
        }

        // A blank or null button text here leaves the previous label and never hides the button,
        // unlike setButtonText.
        setData(
                data.title,
                data.message,
                data.buttonText,
                image
        );

    }

    /**
     * Sets data to the selected views.
     *
     * @param title      String
     * @param msg        String
     * @param buttonText String
     */
    public void setData(@Nullable String title, @Nullable String msg, @Nullable String buttonText) {
        setData(title, msg, buttonText, null);
    }

    /**
     * Sets data to the selected views.
     *
     * @param title      String
     * @param msg        String
     * @param buttonText String
     * @param image      Drawable
     */
    public void setData(@Nullable String title, @Nullable String msg, @Nullable String buttonText, @Nullable Drawable image) {
        // Null and empty are treated the same: the view is hidden rather than shown blank.
        if (title != null && !title.isEmpty()) {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
        }

        if (msg != null && !msg.isEmpty()) {
            mMessageText.setText(msg);
            mMessageText.setVisibility(View.VISIBLE);
        } else {
            mMessageText.setVisibility(View.GONE);
        }

        // The button text is only replaced, never hidden, so the button keeps whatever visibility
        // it already had.
        if (buttonText != null && !buttonText.isEmpty()) {
            mButton.setText(buttonText);
        }

        // check for image and load it to image view.
        //  will use default image when no image is loaded.
        if (image != null) {
            // A null image keeps the current one rather than clearing it.
            GlideApp
                    .with(this)
                    .load(image)
                    .into(mImageView);
        }

    }

    /**
     * Set header text for the no content message view.
     *
     * @param title string value
     */
    public void setTitle(@Nullable String title) {
        if (title != null && !title.isEmpty()) {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Set message for the no content message view.
     *
     * @param msg string value
     */
    public void setMessage(@Nullable String msg) {
        if (msg != null && !msg.isEmpty()) {
            mMessageText.setText(msg);
            mMessageText.setVisibility(View.VISIBLE);
        } else {
            mMessageText.setVisibility(View.GONE);
        }
    }

    /**
     * Set message text color for the no content message view.
     *
     * @param color color resource int for the message text.
     */
    public void setMessageTextColor(@ColorRes int color) {
        // Expects a colour resource id, not a packed colour value.
        mMessageText.setTextColor(getResources().getColor(color));
    }

    /**
     * Set button text for the no content message view.
     *
     * @param text text value of the button.
     */
    public void setButtonText(@Nullable String text) {
        if (text != null && !text.isEmpty()) {
            mButton.setText(text);
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set background of button.
     *
     * @param color Background resource int for the button.
     */
    public void setButtonColor(@DrawableRes Integer color) {
        // Null leaves the current background unchanged.
        if (color != null) {
            mButton.setBackgroundResource(color);
        }
    }

    /**
     * Set image for the no content message view.
     *
     * @param image Drawable resource int for the image.
     */
    public void setImage(@DrawableRes int image) {
        // The id is resolved here, so an id that does not exist fails on this line before anything
        // is loaded.
        Drawable drawableRes = getResources().getDrawable(image);
        if (drawableRes != null) {
            GlideApp.with(this)
                    .load(drawableRes)
                    .into(mImageView);

        }
    }

    /**
     * Set image tint for default image.
     *
     * @param color Color resource int for image tint.
     */
    public void setImageTint(@Nullable Integer color) {
        if (color != null) {
            // SRC_IN keeps the image's alpha and replaces its colours, so the whole image becomes
            // one flat colour.
            mImageView.setColorFilter(
                    new PorterDuffColorFilter(
                            getResources().getColor(color),
                            PorterDuff.Mode.SRC_IN
                    )
            );
        } else {
            mImageView.clearColorFilter();
        }
    }

    public void setListener(NoContentActionButtonListener listener) {
        mListener = listener;
    }

    /**
     * Show the action button.
     */
    public void showActionButton() {
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the action button.
     */
    public void hideActionButton() {
        mButton.setVisibility(View.GONE);
    }

    /**
     * Filling the viewport and centring vertically keep short content in the middle of the view;
     * without filling, the content sits at the top.
     */
    public void setShouldFillViewport(boolean fillViewport) {
        mNestedScrollView.setFillViewport(fillViewport);

        if (fillViewport) {
            // The cast assumes the scroll view sits directly inside a FrameLayout, which this
            // class is.
            FrameLayout.LayoutParams params = (LayoutParams) mNestedScrollView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            // The params are set again so the new gravity triggers a layout pass.
            mNestedScrollView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (LayoutParams) mNestedScrollView.getLayoutParams();
            params.gravity = Gravity.TOP;
            mNestedScrollView.setLayoutParams(params);
        }
    }
}
