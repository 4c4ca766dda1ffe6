/*
 * Builds a Material Snackbar whose own content is replaced by an inflated custom layout with an
 * icon, a message, an optional second line and a close button. The setters only store values and
 * return the builder, and nothing is applied until create(). create() builds a new Snackbar from
 * the current values on each call. The constructor's defaults are a neutral background, the info
 * icon, white text, a short duration, and a visible icon and close button. setSnackbarType copies
 * a background and icon pair from the static property classes.
 */
package com.dalrador.androidnative.core.classes;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.google.android.material.snackbar.Snackbar;

public class CustomSnackbarBuilder {

    private Context mContext;
    private View mParentView;
    private TextUtils.TruncateAt mMessageTruncation;
    /**
     * Boxed fields: null means the layout's own setting is kept.
     */
    private Integer mMaxMessageLines;
    private Integer mLine2MaxMessageLines;
    private Integer mLine2Visibility;
    private CharSequence mMessageText;
    private CharSequence mLine2MessageText;
    /**
     * Holds a color resource id, resolved with getColor in create().
     */
    private int mMessageTextColorResId;
    private boolean mHasCancelButton;

    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    private int mDuration;

    private int mCornerRadius;
    private int mIconResId;
    /**
     * Also a color resource id, not a color value.
     */
    private int mIconTintColor;
    private Integer mBackgroundColorResId;
    private boolean mHasIcon;
    private TextUtils.TruncateAt mLine2MessageTruncation;

    public CustomSnackbarBuilder(Context context, View parentView) {
        mContext = context;
        mParentView = parentView;

        // 16 dp converted to pixels with Dalrador.mDensity; at density 2.0 this is 32 px, and top
        // padding is 0.
        mPaddingLeft = (int) (Dalrador.mDensity * 16);
        mPaddingTop = 0;
        mPaddingRight = (int) (Dalrador.mDensity * 16);
        mPaddingBottom = (int) (Dalrador.mDensity * 16);

        // getDimension yields pixels, which are converted back to dp here because create() passes
        // this value to setCornerRadiusDp.
        mCornerRadius = (int) DeviceUtils.convertPixelsToDp(context.getResources().getDimension(R.dimen.custom_snackbar_corner_radius), context);
        mMessageTextColorResId = R.color.white;
        mBackgroundColorResId = R.color.neutral_800;
        mIconTintColor = R.color.white;

        mIconResId = R.drawable.circle_info_o_24dp;

        mHasIcon = true;
        mHasCancelButton = true;

        mDuration = Snackbar.LENGTH_SHORT;
    }

    /**
     * Resets mHasIcon to true, so a later setHasIcon(false) is needed to hide the icon; an
     * unmatched type keeps the current color and icon.
     */
    public CustomSnackbarBuilder setSnackbarType(SnackbarTypes snackbarTypes) {
        switch (snackbarTypes) {
            case INFO:
                mBackgroundColorResId = InfoProperties.mBackgroundColorResId;
                mIconResId = InfoProperties.mIconResId;
                break;
            case ERROR:
                mBackgroundColorResId = ErrorProperties.mBackgroundColorResId;
                mIconResId = ErrorProperties.mIconResId;
                break;
            case SUCCESS:
                mBackgroundColorResId = SuccessProperties.mBackgroundColorResId;
                mIconResId = SuccessProperties.mIconResId;
                break;
            default:
                break;
        }
        mHasIcon = true;
        return this;
    }

    public CustomSnackbarBuilder setMessage(int messageResId) {
        // The text is resolved from the context immediately, not at create().
        mMessageText = mContext.getText(messageResId);
        return this;
    }

    public CustomSnackbarBuilder setMessage(CharSequence message) {
        mMessageText = message;
        return this;
    }

    public CustomSnackbarBuilder setLine2Message(CharSequence message) {
        mLine2MessageText = message;
        return this;
    }

    public CustomSnackbarBuilder setTextColor(int messageTextColorResId) {
        mMessageTextColorResId = messageTextColorResId;
        return this;
    }

    public CustomSnackbarBuilder setHasCancelButton(boolean hasCancelButton) {
        mHasCancelButton = hasCancelButton;
        return this;
    }

    /**
     * Also re-enables the icon, undoing an earlier setHasIcon(false).
     */
    public CustomSnackbarBuilder setIcon(int iconResId) {
        mIconResId = iconResId;
        mHasIcon = true;
        return this;
    }

    public CustomSnackbarBuilder setHasIcon(boolean hasIcon) {
        mHasIcon = hasIcon;
        return this;
    }

    public CustomSnackbarBuilder setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public CustomSnackbarBuilder setBackgroundColor(int colorResId) {
        mBackgroundColorResId = colorResId;
        return this;
    }

    public CustomSnackbarBuilder setEllipseTruncateAt(TextUtils.TruncateAt messageTruncation) {
        mMessageTruncation = messageTruncation;
        return this;
    }

    public CustomSnackbarBuilder setMaxMessageLines(int maxLines) {
        mMaxMessageLines = maxLines;
        return this;
    }

    public CustomSnackbarBuilder setLine2EllipseTruncateAt(TextUtils.TruncateAt messageTruncation) {
        mLine2MessageTruncation = messageTruncation;
        return this;
    }

    public CustomSnackbarBuilder setLine2MaxMessageLines(int maxLines) {
        mLine2MaxMessageLines = maxLines;
        return this;
    }

    public CustomSnackbarBuilder setLine2Visibility(int visibility) {
        mLine2Visibility = visibility;
        return this;
    }

    /**
     * Arguments are in dp and multiplied by density; for example, 8 at density 3.0 becomes 24 px.
     */
    public CustomSnackbarBuilder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mPaddingLeft = (int) (paddingLeft * Dalrador.mDensity);
        mPaddingTop = (int) (paddingTop * Dalrador.mDensity);
        mPaddingRight = (int) (paddingRight * Dalrador.mDensity);
        mPaddingBottom = (int) (paddingBottom * Dalrador.mDensity);

        return this;
    }

    /**
     * Stored as given and passed directly to setCornerRadiusDp, unlike padding, which is scaled
     * here.
     */
    public CustomSnackbarBuilder setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public Snackbar create() {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The text is empty because the Snackbar's default children are removed next.
        Snackbar snackbar = Snackbar.make(mParentView, "", mDuration);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        // Clears the Snackbar's built-in views, leaving only the custom view added at index 0
        // below, and replaces the background and padding.
        snackbarLayout.removeAllViews();
        snackbarLayout.setBackground(mContext.getDrawable(R.drawable.round_edge_4dp));
        snackbarLayout.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        View snackbarView = inflater.inflate(mContext.getResources().getLayout(R.layout.custom_snackbar_view), null);

        CustomConstraintLayout constraintLayout = snackbarView.findViewById(R.id.custom_snackbar_root);

        constraintLayout.setCornerRadiusDp(mCornerRadius);
        constraintLayout.setBackgroundColorResId(mBackgroundColorResId);

        TextView message2 = snackbarView.findViewById(R.id.custom_snackbar_message_line_2);
        TextView message = snackbarView.findViewById(R.id.custom_snackbar_message);

        message.setText(mMessageText);
        message.setTextColor(mParentView.getResources().getColor(mMessageTextColorResId));
        // END is the default ellipsis, replaced if a truncation was set.
        message.setEllipsize(TextUtils.TruncateAt.END);

        if (mMessageTruncation != null)
            message.setEllipsize(mMessageTruncation);

        if (mMaxMessageLines != null)
            message.setMaxLines(mMaxMessageLines);

        // Each second-line property is applied only if it was set; otherwise, the layout's values
        // stay.
        if (mLine2MessageTruncation != null)
            message2.setEllipsize(mLine2MessageTruncation);

        if (mLine2MaxMessageLines != null)
            message2.setMaxLines(mLine2MaxMessageLines);

        if (mLine2Visibility != null)
            message2.setVisibility(mLine2Visibility);

        if (mLine2MessageText != null)
            message2.setText(mLine2MessageText);


        AppCompatImageView icon = snackbarView.findViewById(R.id.custom_snackbar_icon);

        if (mHasIcon) {
            icon.setImageResource(mIconResId);
            // The tint comes from mIconTintColor, which the constructor sets to white and no
            // setter changes.
            icon.setColorFilter(mContext.getResources().getColor(mIconTintColor));
        } else {
            icon.setVisibility(View.GONE);
        }

        AppCompatImageView closeButton = snackbarView.findViewById(R.id.custom_snackbar_close_button);

        if (mHasCancelButton) {
            // The listener dismisses the Snackbar created in this call.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }

        snackbarLayout.addView(snackbarView, 0);

        return snackbar;
    }

    public enum SnackbarTypes {
        INFO,
        ERROR,
        SUCCESS
    }

    /**
     * Public, non-final static fields: reassigning them changes what setSnackbarType applies on
     * later calls.
     */
    public static class InfoProperties {

        public static int mIconResId = R.drawable.circle_info_o_24dp;

        public static int mBackgroundColorResId = R.color.neutral_800;
    }

    public static class ErrorProperties {

        public static int mIconResId = R.drawable.circle_exclamation_o_24dp;

        public static int mBackgroundColorResId = R.color.error_500;
    }

    public static class SuccessProperties {

        public static int mIconResId = R.drawable.check_o_24dp;

        public static int mBackgroundColorResId = R.color.success_500;
    }
}
