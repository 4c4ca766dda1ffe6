/*
 * Builds a two-state text button from XML attributes: each state has its own text, text color,
 * text size, bold flag, margins, background color and stroke, while both states use one corner
 * radius. A click flips the state only when a listener for the current state is set, then blocks
 * further clicks for a configurable delay that a main-thread Handler clears. Styling is applied by
 * editing the GradientDrawable found as the first child of the outer frame's background container.
 * Setters only store values, and the screen changes on the next setInitialState or setToggledState
 * call.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;

public class CustomQueryTextButton extends FrameLayout
{
    /**
     *  Constants
     */
    private static final String TAG = CustomQueryTextButton.class.getName();

    /**
     *  Members
     */
    private boolean mInInitialState = true;
    /**
     * True during the post-click delay; the click handler returns at once while it is set.
     */
    private boolean mIgnoreInput = false;
    private boolean mInitialTextIsBold = false;
    private boolean mToggledTextIsBold = false;

    /**
     * Pixel sizes, applied with COMPLEX_UNIT_PX; 0 means "keep the current size".
     */
    private int mInitialTextSize;
    /**
     * Start and end margin in pixels for the text view; 0 leaves the margin from the previous
     * state in place.
     */
    private int mInitialTextWidthMargin;
    private int mToggledTextSize;
    private int mToggledTextWidthMargin;

    /**
     * Stored in dp; setCornerRadius converts it back to pixels.
     */
    private int mRoundedCornerRadius;

    private TextView mTextView;
    private FrameLayout mOuterFrameLayout;

    /**
     * How long clicks are ignored after a click, in milliseconds.
     */
    private int mDelayLengthMilliSeconds;

    private String mInitialText;
    private int mInitialTextColor;
    private int mInitialBackgroundColor;

    /**
     * Stored in dp, derived from the pixel attribute value by dividing by screen density.
     */
    private int mInitialBackgroundButtonStrokeColor;
    private int mInitialBackgroundButtonStrokeWidth;

    private String mToggledText;
    private int mToggledTextColor;
    private int mToggledBackgroundColor;

    private int mToggledBackgroundButtonStrokeColor;
    private int mToggledBackgroundButtonStrokeWidth;

    /**
     * Besides receiving the callback, a listener decides whether a click changes state: with no
     * listener for the current state, a click only starts the delay.
     */
    private InitialStateClickedListener mInitialStateClickedListener;
    private ToggledStateClickedListener mToggledStateClickedListener;

    /**
     *  Interfaces
     */
    public interface InitialStateClickedListener
    {
        /**
         * Called after the button has already switched to its toggled look.
         */
        void OnInitialStateClicked();
    }

    public interface ToggledStateClickedListener
    {
        /**
         * Called after the button has already switched back to its initial look.
         */
        void OnToggledStateClicked();
    }

    /**
     *  Methods
     */
    public CustomQueryTextButton(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public CustomQueryTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public CustomQueryTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Fills the fields only and touches no view, so it must run before the layout is styled by
     * setInitialState.
     */
    private void obtainAttributeValues(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.CustomQueryTextButton);

        if (a != null)
        {
            try
            {
                mInitialText = a.getString(R.styleable.CustomQueryTextButton_initialText);
                // When the attribute is absent, falls back to the neutral_300 color resource
                // resolved to an ARGB int.
                mInitialTextColor = a.getColor(R.styleable.CustomQueryTextButton_initialTextColor, getContext().getResources().getColor(R.color.neutral_300));

                // A fallback of 0 is fully transparent, so a state without a background color
                // shows no fill.
                mInitialBackgroundColor = a.getColor(R.styleable.CustomQueryTextButton_initialBackgroundColor, 0);

                mInitialBackgroundButtonStrokeColor = a.getColor(R.styleable.CustomQueryTextButton_initialBackgroundButtonStrokeColor, getContext().getResources().getColor(R.color.neutral_800));
                // getLayoutDimension returns pixels; dividing by density gives dp, for example 2dp
                // on a density-3 screen: 6px / 3 = 2.0, rounded to 2.
                mInitialBackgroundButtonStrokeWidth = Math.round(a.getLayoutDimension(R.styleable.CustomQueryTextButton_initialBackgroundButtonStrokeWidth, 0) / context.getResources().getDisplayMetrics().density);

                //Default text size set to 14 for the initial state, in case no textSize is set
                mInitialTextSize = a.getLayoutDimension(R.styleable.CustomQueryTextButton_initialTextSize, (int)(DeviceUtils.convertSpToPx(14, context)));
                mInitialTextWidthMargin = a.getLayoutDimension(R.styleable.CustomQueryTextButton_initialTextWidthMargin, 0);

                mToggledText = a.getString(R.styleable.CustomQueryTextButton_toggledText);
                mToggledTextColor = a.getColor(R.styleable.CustomQueryTextButton_toggledTextColor, getContext().getResources().getColor(R.color.neutral_800));

                mToggledBackgroundColor = a.getColor(R.styleable.CustomQueryTextButton_toggledBackgroundColor, 0);

                mToggledBackgroundButtonStrokeColor = a.getColor(R.styleable.CustomQueryTextButton_toggledBackgroundButtonStrokeColor, getContext().getResources().getColor(R.color.neutral_800));
                mToggledBackgroundButtonStrokeWidth = Math.round(a.getLayoutDimension(R.styleable.CustomQueryTextButton_toggledBackgroundButtonStrokeWidth, 0) / context.getResources().getDisplayMetrics().density);

                //Default text size set to 14 for the toggled state, in case no textSize is set
                mToggledTextSize = a.getLayoutDimension(R.styleable.CustomQueryTextButton_toggledTextSize, (int)(DeviceUtils.convertSpToPx(14, context)));
                mToggledTextWidthMargin = a.getLayoutDimension(R.styleable.CustomQueryTextButton_toggledTextWidthMargin,0);

                // Default lock-out after a click is 750 ms.
                mDelayLengthMilliSeconds = a.getInt(R.styleable.CustomQueryTextButton_delayLengthMS, 750);

                // Same pixel-to-dp conversion as the stroke widths; for example 24px at density 2
                // becomes 12dp.
                mRoundedCornerRadius = Math.round(a.getLayoutDimension(R.styleable.CustomQueryTextButton_roundedCornerRadius, 0) / context.getResources().getDisplayMetrics().density);

                // By default the initial text is bold and the toggled text is normal weight.
                mInitialTextIsBold = a.getBoolean(R.styleable.CustomQueryTextButton_initialTextSizeIsBold, true);
                mToggledTextIsBold = a.getBoolean(R.styleable.CustomQueryTextButton_toggledTextSizeIsBold, false);

            }
            finally
            {
                // Recycled in finally, so the TypedArray is released even if a read throws.
                a.recycle();
            }
        }
    }

    /**
     * Attributes are read before inflation so the setInitialState call at the end has every field
     * ready.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle)
    {
        obtainAttributeValues(context, attrs, defStyle);

        //Inflate the view
        LayoutInflater.from(getContext()).inflate(R.layout.custom_query_text_button, this);

        mOuterFrameLayout = findViewById(R.id.custom_query_text_button_outer_frame_layout);
        FrameLayout frameLayout = findViewById(R.id.custom_query_text_button_inner_frame_layout);

        mTextView = findViewById(R.id.custom_query_text_button_app_compat_text_view);


        // The listener sits on the inner frame, so only touches inside it reach this handler.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Taps during the lock-out return here without restarting the timer, so the lock
                // ends a fixed delay after the first accepted tap.
                if (mIgnoreInput)
                {
                    return;
                }

                if (mInInitialState)
                {
                    if (mInitialStateClickedListener != null)
                    {
                        // The look switches before the listener runs, so the listener sees the new
                        // state; setInitialState below does the same for the reverse direction.
                        setToggledState();
                        mInitialStateClickedListener.OnInitialStateClicked();
                    }
                }
                else
                {
                    if (mToggledStateClickedListener != null)
                    {
                        setInitialState();
                        mToggledStateClickedListener.OnToggledStateClicked();
                    }
                }

                // Runs even when no listener fired, so every tap outside the lock-out starts a new
                // lock-out.
                ignoreInput(mDelayLengthMilliSeconds);
            }
        });

        //Trigger the initial states of the button, which have been obtained from the attributes
        setInitialState();
    }

    /**
     * Sets the flag now and posts its reset to the main thread after the given delay; the posted
     * task is never cancelled.
     */
    private void ignoreInput(int millis)
    {
        mIgnoreInput = true;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mIgnoreInput = false;
            }
        }, millis);
    }

    /**
     * Applies every initial-state field to the views; also called at the end of initViews and
     * usable from outside to reset the button.
     */
    public void setInitialState()
    {
        Log.d(TAG, "setInitialState: ");
        mInInitialState = true;

        setButtonBackgroundColor(mInitialBackgroundColor);
        setButtonStroke(mInitialBackgroundButtonStrokeWidth, mInitialBackgroundButtonStrokeColor);

        mTextView.setText(mInitialText);
        mTextView.setTextColor(mInitialTextColor);

        if (mInitialTextIsBold)
        {
            ViewPumpUtils.setDefaultTypefaceForView(mTextView, Typeface.BOLD);
        }
        else
        {
            ViewPumpUtils.setDefaultTypefaceForView(mTextView, Typeface.NORMAL);
        }

        setCornerRadius(mRoundedCornerRadius);

        // A size of 0 is skipped, so the text keeps whatever size the last state applied.
        if (mInitialTextSize != 0)
        {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
        }

        if (mInitialTextWidthMargin != 0)
        {
            // Edits the existing layout params object in place instead of setting a new one.
            MarginLayoutParams layoutParams = (MarginLayoutParams) mTextView.getLayoutParams();
            layoutParams.setMarginStart(mInitialTextWidthMargin);
            layoutParams.setMarginEnd(mInitialTextWidthMargin);
        }
    }

    /**
     * Mirror of setInitialState using the toggled fields; here the corner radius is applied last.
     */
    public void setToggledState()
    {
        Log.d(TAG, "setToggledState: ");
        mInInitialState = false;

        setButtonBackgroundColor(mToggledBackgroundColor);
        setButtonStroke(mToggledBackgroundButtonStrokeWidth, mToggledBackgroundButtonStrokeColor);

        mTextView.setText(mToggledText);
        mTextView.setTextColor(mToggledTextColor);

        if (mToggledTextIsBold)
        {
            ViewPumpUtils.setDefaultTypefaceForView(mTextView, Typeface.BOLD);
        }
        else
        {
            ViewPumpUtils.setDefaultTypefaceForView(mTextView, Typeface.NORMAL);
        }

        if (mToggledTextSize != 0)
        {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mToggledTextSize);
        }

        if (mToggledTextWidthMargin != 0)
        {
            MarginLayoutParams layoutParams = (MarginLayoutParams) mTextView.getLayoutParams();
            layoutParams.setMarginStart(mToggledTextWidthMargin);
            layoutParams.setMarginEnd(mToggledTextWidthMargin);
        }

        setCornerRadius(mRoundedCornerRadius);
    }

    /**
     * Public helpers change the current look only; the next state switch overwrites them with the
     * stored fields.
     */
    public void setButtonBackgroundColor(int color)
    {
        setButtonBackgroundColor(mOuterFrameLayout, color);
    }

    public void setButtonStroke(int width, int color)
    {
        setButtonStroke(mOuterFrameLayout, width, color);
    }

    public void setCornerRadius(int cornerRadiusDP)
    {
        setCornerRadius(mOuterFrameLayout, cornerRadiusDP);
    }

    /**
     * Failures are reported through RavenUtils.reportError instead of being thrown, so a
     * background of an unexpected shape leaves the look unchanged.
     */
    private void setButtonBackgroundColor(FrameLayout layout, int color)
    {
        try
        {
            GradientDrawable gradientDrawable = getButtonGradientDrawable(layout);
            if (gradientDrawable != null)
            {
                gradientDrawable.setColor(color);
            }
        }
        catch (Exception e)
        {
            RavenUtils.reportError(new Exception(TAG + "setButtonBackgroundColor: exception " + e.getMessage()), null);
        }
    }

    private void setCornerRadius(FrameLayout layout, int cornerRadiusDP)
    {
        try
        {
            GradientDrawable gradientDrawable = getButtonGradientDrawable(layout);
            if (gradientDrawable != null)
            {
                // The radius is stored in dp and converted to pixels for the drawable.
                gradientDrawable.setCornerRadius(DeviceUtils.convertDpToPixel(cornerRadiusDP, getContext()));
            }
        }
        catch (Exception e)
        {
            RavenUtils.reportError(new Exception(TAG + "setCornerRadius: exception " + e.getMessage()), null);
        }
    }

    private void setButtonStroke(FrameLayout layout, int widthDP, int color)
    {
        try
        {
            GradientDrawable gradientDrawable = getButtonGradientDrawable(layout);
            if (gradientDrawable != null)
            {
                // The converted width is cast to int, so fractional pixels are dropped; for
                // example 1.5px becomes 1.
                gradientDrawable.setStroke((int)DeviceUtils.convertDpToPixel(widthDP, getContext()), color);
            }
        }
        catch (Exception e)
        {
            RavenUtils.reportError(new Exception(TAG + "setButtonStroke: exception " + e.getMessage()), null);
        }
    }

    /**
     * Returns the first child of the background container if it is a GradientDrawable, otherwise
     * null; errors are reported, never thrown.
     */
    private GradientDrawable getButtonGradientDrawable(FrameLayout layout)
    {
        GradientDrawable gradientDrawable = null;
        try
        {
            Drawable drawable = null;
            if (layout != null
                    && layout.getBackground() != null
                    && layout.getBackground().getConstantState() != null)
            {
                // The cast requires the background to be a DrawableContainer; any other drawable
                // throws here, and the catch below reports it.
                DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) layout.getBackground().getConstantState();
                // Only the first child is styled; an empty children array throws and ends up in
                // the catch.
                drawable = state.getChildren()[0];

                if (drawable instanceof GradientDrawable)
                {
                    // mutate() gives this drawable its own state, so color and stroke changes do
                    // not spread to other views that share the same background resource.
                    drawable.mutate();
                    gradientDrawable = (GradientDrawable) drawable;
                    return gradientDrawable;
                }
            }
        }
        catch (Exception e)
        {
            RavenUtils.reportError(new Exception(TAG + "getButtonGradientDrawable: exception " + e.getMessage()), null);
        }
        // Reached when the layout, its background or its constant state is missing, when the first
        // child is not a GradientDrawable, or after an error.
        return null;
    }

    public String getInitialText()
    {
        return mInitialText;
    }

    /**
     * Like the other setters here, it only stores the value; the text changes on the next
     * setInitialState call.
     */
    public void setInitialText(String initialText)
    {
        mInitialText = initialText;
    }

    public int getInitialTextColor()
    {
        return mInitialTextColor;
    }

    public void setInitialTextColor(int initialTextColor)
    {
        mInitialTextColor = initialTextColor;
    }

    public int getInitialBackgroundColor()
    {
        return mInitialBackgroundColor;
    }

    public void setInitialBackgroundColor(int initialBackgroundColor)
    {
        mInitialBackgroundColor = initialBackgroundColor;
    }

    public int getInitialBackgroundButtonStrokeColor()
    {
        return mInitialBackgroundButtonStrokeColor;
    }

    public void setInitialBackgroundButtonStrokeColor(int initialBackgroundButtonStrokeColor)
    {
        mInitialBackgroundButtonStrokeColor = initialBackgroundButtonStrokeColor;
    }

    public int getInitialBackgroundButtonStrokeWidth()
    {
        return mInitialBackgroundButtonStrokeWidth;
    }

    public void setInitialBackgroundButtonStrokeWidth(int initialBackgroundButtonStrokeWidth)
    {
        mInitialBackgroundButtonStrokeWidth = initialBackgroundButtonStrokeWidth;
    }

    public String getToggledText()
    {
        return mToggledText;
    }

    public void setToggledText(String toggledText)
    {
        mToggledText = toggledText;
    }

    public int getToggledTextColor()
    {
        return mToggledTextColor;
    }

    public void setToggledTextColor(int toggledTextColor)
    {
        mToggledTextColor = toggledTextColor;
    }

    public int getToggledBackgroundColor()
    {
        return mToggledBackgroundColor;
    }

    public void setToggledBackgroundColor(int toggledBackgroundColor)
    {
        mToggledBackgroundColor = toggledBackgroundColor;
    }

    public int getToggledBackgroundButtonStrokeWidth()
    {
        return mToggledBackgroundButtonStrokeWidth;
    }

    public void setToggledBackgroundButtonStrokeWidth(int toggledBackgroundButtonStrokeWidth)
    {
        mToggledBackgroundButtonStrokeWidth = toggledBackgroundButtonStrokeWidth;
    }

    public int getToggledBackgroundButtonStrokeColor()
    {
        return mToggledBackgroundButtonStrokeColor;
    }

    public void setToggledBackgroundButtonStrokeColor(int toggledBackgroundButtonStrokeColor)
    {
        mToggledBackgroundButtonStrokeColor = toggledBackgroundButtonStrokeColor;
    }


    /**
     * Without this listener, a click in the initial state does not switch the button.
     */
    public void setOnInitialStateClickedListener(InitialStateClickedListener listener)
    {
        mInitialStateClickedListener = listener;
    }

    public void setOnToggledStateClickedListener(ToggledStateClickedListener listener)
    {
        mToggledStateClickedListener = listener;
    }
}
