/*
 * A form input widget that wraps an EditText with a label, a rounded stroked background,
 * required-field markers and error, selector and password-visibility icons, all inflated from one
 * layout. The constructors read XML attributes into fields, then initView inflates the layout,
 * applies those fields, wires text watching and clicks, and, outside the layout editor, builds a
 * FormEditTextViewModel. Typed text is pushed into the view model on every change. The view
 * model's LiveData outputs, observed against the hosting AppCompatActivity, drive icon visibility,
 * colors, stroke and clickability. getText, isValid, setValid and setRequired go through the view
 * model, so they need initViewModel to have run first.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.FormEditTextSelectorTypes;
import com.dalrador.androidnative.core.interfaces.FormEditTextSelectorListener;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.util.TextUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.viewmodels.FormEditTextViewModel;

public class FormEditText extends CustomFrameLayout {

    private static final String TAG = "FormEditText";

    private EditText mEditText;
    private AppCompatImageView mSelectorIcon;
    private AppCompatImageView mDrawerSelectorIcon;
    private AppCompatImageView mErrorIcon;
    private AppCompatImageView mVisionModeIcon;
    private TextView mRequiredTextIndicator;
    private TextView mRequiredTextOnLabelIndicator;
    private TextView mLabel;
    private CustomConstraintLayout mBackgroundView;
    private FormEditTextViewModel mViewModel;
    /**
     * Read once from attributes; setRequired can change it later and forwards the new value to the
     * view model.
     */
    private boolean mIsRequired = false;
    private String mHintText;
    private String mLabelText;
    /**
     * -1 means no input type was given; setInputType then stores it but leaves the EditText's own
     * type in place.
     */
    private int mInputType = -1;
    private FormEditTextSelectorListener mListener;
    private SimpleTextWatcher mSimpleTextWatcherListener;

    /**
     * Shown only for required fields: initAttrs forces this to false when isRequired is false, and
     * setRequired only ever raises it.
     */
    private boolean mShowRequiredIndicator = false;
    private boolean mShowRequiredIndicatorOnLabel = false;
    private boolean mAlwaysShowRequiredIndicator = false;

    /**
     * Both stay -1 when absent, and initView applies line limits only when maxLines is positive
     * and minLines is zero or more.
     */
    private int mMinLines;
    private int mMaxLines;
    private String mCustomFontPath;
    /**
     * When true, the EditText is made unfocusable and taps report mSelectorType to mListener
     * instead of opening the keyboard.
     */
    private boolean mIsSelectorField = false;
    private boolean mIsDrawerSelector = false;
    private boolean mOpenKeyboardOnClick = true;

    private FormEditTextSelectorTypes mSelectorType;

    /**
     * Replaces mClickListener on both the background and the EditText whenever the view model
     * reports the field clickable.
     */
    private View.OnClickListener mCustomClickListener;
    /**
     * Receives taps while the view model reports the field disabled or not clickable, and its
     * presence keeps a disabled field tappable.
     */
    private View.OnClickListener mDisabledClickListener;

    /**
     * These three hold color resource ids, not resolved colors; the background view resolves them.
     */
    private int mBackgroundColorResId;
    private int mStrokeColorResId;
    /**
     * Stroke width and corner radius hold dimension values already converted from pixels to dp and
     * truncated to int.
     */
    private int mStrokeWidth;
    private int mCornerRadius;
    private int mRippleColorResId;
    private int mLabelColorResId;

    /**
     * Built in code, so no attributes are given and the defaults set in initAttrs apply.
     */
    public FormEditText(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        mBackgroundColorResId = R.color.white;
        mLabelColorResId = R.color.neutral_900;
        // Defaults are set before any attribute is read, so each getResourceId and getDimension
        // below falls back to them when an attribute is absent.
        mCornerRadius = (int) DeviceUtils.convertPixelsToDp(context.getResources().getDimension(R.dimen.fet_corner_radius), context);
        mStrokeWidth = (int) DeviceUtils.convertPixelsToDp(context.getResources().getDimension(R.dimen.fet_stroke_width), context);
        mStrokeColorResId = R.color.neutral_300;
        mRippleColorResId = R.color.neutral_200;

        // attrs is null when the one-argument constructor was used; if no TypedArray comes back,
        // the view is built with the defaults above.
        TypedArray ta = getContext().obtainStyledAttributes(attrs ,R.styleable.FormEditText);
        if (ta == null) {
            initView();
            return;
        }
        try {
            mIsRequired = ta.getBoolean(R.styleable.FormEditText_isRequired, false);
            // showRequiredIndicator is read only for required fields and defaults to true there,
            // so a required field shows its marker unless the attribute turns it off.
            if (mIsRequired) {
                mShowRequiredIndicator = ta.getBoolean(R.styleable.FormEditText_showRequiredIndicator, true);
            } else {
                mShowRequiredIndicator = false;
            }
            mShowRequiredIndicatorOnLabel = ta.getBoolean(R.styleable.FormEditText_showRequiredIndicatorOnLabel, false);
            mAlwaysShowRequiredIndicator = ta.getBoolean(R.styleable.FormEditText_alwaysShowRequiredIndicatorLabel, false);
            mOpenKeyboardOnClick = ta.getBoolean(R.styleable.FormEditText_openKeyboardOnClick, true);
            mIsSelectorField = ta.getBoolean(R.styleable.FormEditText_isSelectorField, false);
            mIsDrawerSelector = ta.getBoolean(R.styleable.FormEditText_isDrawerSelector, false);
            mHintText = ta.getString(R.styleable.FormEditText_hint);
            mLabelText = ta.getString(R.styleable.FormEditText_form_label);
            // -1 marks an absent inputType, which setInputType skips applying.
            mInputType = ta.getInteger(R.styleable.FormEditText_android_inputType, -1);
            mBackgroundColorResId = ta.getResourceId(R.styleable.FormEditText_fet_backgroundColor, mBackgroundColorResId);
            // These read dimension values in pixels and convert them to dp, like the defaults.
            mCornerRadius = (int) DeviceUtils.convertPixelsToDp(ta.getDimension(R.styleable.FormEditText_fet_cornerRadius, context.getResources().getDimension(R.dimen.fet_corner_radius)), context);
            mStrokeWidth = (int) DeviceUtils.convertPixelsToDp(ta.getDimension(R.styleable.FormEditText_fet_strokeWidth, context.getResources().getDimension(R.dimen.fet_stroke_width)), context);
            mStrokeColorResId = ta.getResourceId(R.styleable.FormEditText_fet_strokeColor, mStrokeColorResId);
            mRippleColorResId = ta.getResourceId(R.styleable.FormEditText_fet_rippleColor, mRippleColorResId);
            mLabelColorResId = ta.getResourceId(R.styleable.FormEditText_fet_labelColor, mLabelColorResId);
            mCustomFontPath = ta.getString(R.styleable.FormEditText_dalrador_customFontPath);
            // With minLines 2 and maxLines 4, initView calls setLines(4), which fixes both limits
            // at 4, then setMinLines(2) lowers the minimum back to 2.
            mMinLines = ta.getInteger(R.styleable.FormEditText_android_minLines, -1);
            mMaxLines = ta.getInteger(R.styleable.FormEditText_android_maxLines, -1);
        } finally {
            // Recycled in finally, so the array is released even if one of the reads throws.
            ta.recycle();
        }
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.form_edit_text, this);
        // The frame itself stays transparent; fill, stroke and corners are drawn by
        // mBackgroundView, styled below.
        setBackgroundColorResId(android.R.color.transparent);

        mLabel = findViewById(R.id.form_edit_text_label);
        // A null or empty label leaves the label at whatever visibility the layout gives it.
        if (mLabelText != null && !mLabelText.isEmpty()) {
            mLabel.setText(mLabelText);
            mLabel.setVisibility(View.VISIBLE);
        }

        mBackgroundView = findViewById(R.id.form_edit_text_background_view);
        // This starting listener is later swapped by the clickable observer for the custom,
        // default or disabled listener.
        mBackgroundView.setOnClickListener(mClickListener);
        mBackgroundView.setCornerRadiusDp(mCornerRadius);
        mBackgroundView.setStrokeWidth(mStrokeWidth);
        mBackgroundView.setBackgroundColorResId(mBackgroundColorResId);
        mBackgroundView.setStrokeColorResId(mStrokeColorResId);

        mErrorIcon = findViewById(R.id.form_edit_text_error_icon);
        mRequiredTextIndicator = findViewById(R.id.form_edit_text_required_indicator);
        mRequiredTextOnLabelIndicator = findViewById(R.id.form_edit_text_label_required_indicator);

        mEditText = findViewById(R.id.form_edit_text_edit_text);
        // getHint returns a single space when no hint is set.
        mEditText.setHint(getHint());

        if (mMaxLines > 0 && mMinLines >= 0) {
            mEditText.setLines(mMaxLines);
            mEditText.setMaxLines(mMaxLines);
            mEditText.setMinLines(mMinLines);
        }

        // Runs before the view model exists, so the null check inside skips it; the view model
        // receives the input type through init instead.
        setInputType(mInputType);

        updateTextFont();

        // The view model's copy of the text, which getText returns, is kept current only by this
        // watcher.
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                mViewModel.setData(s.toString());
                // The hint is cleared while text is present and restored through getHint, with its
                // single-space fallback, once the field is emptied.
                if (s.length() > 0) {
                    mEditText.setHint("");
                } else {
                    mEditText.setHint(getHint());
                }

                if (mSimpleTextWatcherListener != null) {
                    mSimpleTextWatcherListener.onTextChanged(s, start, before, count);
                }
            }

            // The outer watcher receives the EditText's current Editable rather than the argument
            // s.
            @Override
            public void afterTextChanged(Editable s) {
                if (mSimpleTextWatcherListener != null) {
                    mSimpleTextWatcherListener.afterTextChanged(mEditText.getText());
                }
            }
        });

        // A watcher set later through setEditTextSimpleTextWatcher is not added here; the
        // forwarding above reaches it instead.
        if (mSimpleTextWatcherListener != null) {
            mEditText.addTextChangedListener(mSimpleTextWatcherListener);
        }

        mSelectorIcon = findViewById(R.id.form_edit_text_selector_icon);
        mDrawerSelectorIcon = findViewById(R.id.form_edit_text_drawer_selector_icon);

        mVisionModeIcon = findViewById(R.id.form_edit_text_vision_mode_icon);
        mVisionModeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If mInputType is currently a password type, the toggle switches to the
                // visible-password type, and otherwise to the hidden one.
                toggleVisionMode(TextUtils.isPasswordInputType(mInputType));
            }
        });

        // Selector fields take no typing: the EditText loses focusability, and a tap reports
        // mSelectorType to mListener.
        if (mIsSelectorField) {
            mEditText.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSelectorClicked(mSelectorType);
                }
            });
            mEditText.setFocusable(false);
        } else {
            mEditText.setFocusable(true);
        }

        if (!isInEditMode()) {
            initViewModel();
        }
    }

    /**
     * Three cases are handled. An enabled selector notifies mListener and hides the keyboard. An
     * enabled text field focuses the EditText, puts the cursor at the end and may show the
     * keyboard. A disabled field hands the tap, with this view as the argument, to
     * mDisabledClickListener.
     */
    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mViewModel.isDisabled()) {
                if (mIsSelectorField) {
                    if (mListener != null) {
                        mListener.onSelectorClicked(mSelectorType);
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                } else {
                    mEditText.requestFocus();
                    mEditText.setSelection(mEditText.getText().length());

                    if (mOpenKeyboardOnClick) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            } else {
                if (mDisabledClickListener != null) {
                    mDisabledClickListener.onClick(FormEditText.this);
                }
            }
        }
    };

    /**
     * Each call creates a new view model. The observers are bound to the activity's lifecycle, so
     * their updates stop when it is destroyed.
     */
    public void initViewModel() {
        mViewModel = new FormEditTextViewModel();

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // When no AppCompatActivity is found, no observers are attached and the widget's
        // appearance does not follow view-model changes; init still runs.
        if (activity != null) {
            mViewModel.getErrorIconVisibility()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer visibility) {
                        mErrorIcon.setVisibility(visibility);
                    }
                });


            mViewModel.getSelectorIconVisibility()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer visibility) {
                        mSelectorIcon.setVisibility(visibility);
                    }
                });

            mViewModel.getDrawerSelectorIconVisibility()
                    .observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer visibility) {
                            mDrawerSelectorIcon.setVisibility(visibility);
                        }
                    });

            mViewModel.getVisionModeIcon()
                    .observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer imageResId) {
                            mVisionModeIcon.setImageResource(imageResId);
                        }
                    });

            mViewModel.getVisionModeIconVisibility()
                    .observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer visibility) {
                            mVisionModeIcon.setVisibility(visibility);
                        }
                    });

            mViewModel.getIsErrorState()
                .observe(activity, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isError) {
                        // The error state overrides the stroke with error_500, and clearing it
                        // restores the configured mStrokeColorResId rather than any later stroke
                        // color.
                        if (isError) {
                            mBackgroundView.setStrokeColorResId(R.color.error_500);
                        } else {
                            mBackgroundView.setStrokeColorResId(mStrokeColorResId);
                        }
                    }
                });

            mViewModel.getHintTextColor()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer resId) {
                        mEditText.setHintTextColor(getResources().getColor(resId));
                    }
                });

            mViewModel.getSelectorIconColor()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer resId) {
                        // SRC_IN tints every drawn pixel of both selector icons with the same
                        // color.
                        mSelectorIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(resId), PorterDuff.Mode.SRC_IN));
                        mDrawerSelectorIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(resId), PorterDuff.Mode.SRC_IN));
                    }
                });

            mViewModel.getRequiredTextVisibility()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer visibility) {
                        mRequiredTextIndicator.setVisibility(visibility);
                    }
                });

            mViewModel.getRequiredTextOnLabelVisibility()
                    .observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer visibility) {
                            mRequiredTextOnLabelIndicator.setVisibility(visibility);
                        }
                    });


            mViewModel.getLabelTextColor()
                    .observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer resId) {
                            mLabel.setTextColor(getResources().getColor(resId));
                        }
                    });

            mViewModel.getIsClickable()
                .observe(activity, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isClickable) {
                        // When clickable, a custom listener takes precedence over the default
                        // mClickListener on both the background and the EditText.
                        if (isClickable) {
                            mBackgroundView.setRippleColorResId(mRippleColorResId);
                            mEditText.setFocusable(true);
                            mEditText.setFocusableInTouchMode(true);

                            if (mCustomClickListener != null) {
                                mBackgroundView.setOnClickListener(mCustomClickListener);
                                mEditText.setOnClickListener(mCustomClickListener);
                            } else {
                                mBackgroundView.setOnClickListener(mClickListener);
                                mEditText.setOnClickListener(mClickListener);
                            }
                        } else {
                            // With no disabled listener, the field goes inert: no ripple, no focus
                            // and no click handling. With one, the field stays focusable and
                            // rippling so taps reach that listener.
                            if (mDisabledClickListener == null) {
                                mBackgroundView.setRippleColorResId(R.color.transparent);
                                mBackgroundView.setOnClickListener(null);
                                mEditText.setFocusable(false);
                                mEditText.setFocusableInTouchMode(false);
                                mEditText.setOnClickListener(null);
                            } else {
                                mEditText.setFocusable(true);
                                mEditText.setFocusableInTouchMode(true);
                                mEditText.setOnClickListener(mDisabledClickListener);

                                mBackgroundView.setOnClickListener(mDisabledClickListener);
                                mBackgroundView.setRippleColorResId(mRippleColorResId);
                            }
                        }
                    }
                });

            mViewModel.getBackgroundColor()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer colorResId) {
                        mBackgroundView.setBackgroundColorResId(colorResId);
                    }
                });

            mViewModel.getBackgroundStrokeColor()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer colorResId) {
                        // new Handler() binds to the current thread's looper, so the stroke color
                        // is applied on a later pass and lands after any stroke color set directly
                        // in the same pass, such as the error-state one above.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mBackgroundView.setStrokeColorResId(colorResId);
                            }
                        });
                    }
                });

            mViewModel.getBackgroundStrokeWidth()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer strokeWidth) {
                        mBackgroundView.setStrokeWidth(strokeWidth);
                    }
                });
        }

        if (activity != null) {
            mViewModel.getTextColor()
                    .observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer resId) {
                            mEditText.setTextColor(getContext().getResources().getColor(resId));
                        }
                    });
        }

        // Called after every observer is attached, and passes the attribute-derived state into the
        // view model.
        mViewModel.init(mIsRequired, mShowRequiredIndicator, mShowRequiredIndicatorOnLabel,
            mAlwaysShowRequiredIndicator, mIsSelectorField, mIsDrawerSelector, mInputType);
    }

    public String getText() {
        // Returns the view model's copy of the text, kept current by the text watcher rather than
        // read from the EditText.
        return mViewModel.getText();
    }

    public void setText(String newText) {
        // Runs the text watcher, so the view model and the hint follow the new text.
        mEditText.setText(newText);
    }

    public void setLabelText(String labelText) {
        mLabelText = labelText;
        // A null or empty label does not hide a label shown earlier.
        if (mLabelText != null && !mLabelText.isEmpty()) {
            mLabel.setText(mLabelText);
            mLabel.setVisibility(View.VISIBLE);
        }
    }

    public String getHint() {
        if (mHintText != null && !mHintText.isEmpty()) {
            return mHintText;
        } else {
            return " ";
        }
    }

    public void setHint(String newHint) {
        // Stores the raw value, so a null hint shows as null here; the text watcher later restores
        // it through getHint's single-space fallback.
        mHintText = newHint;
        mEditText.setHint(newHint);
    }

    public boolean isValid() {
        return mViewModel.validate();
    }

    public void setValid(boolean isValid) {
        mViewModel.setValid(isValid);
    }

    public void setCustomOnClickListener(OnClickListener customClickListener) {
        // Stored as well as applied, so the clickable observer reinstalls it, and can make the
        // EditText focusable again, each time clickability is reported.
        mCustomClickListener = customClickListener;
        mBackgroundView.setOnClickListener(customClickListener);
        mEditText.setOnClickListener(mCustomClickListener);
        mEditText.setFocusable(false);
    }

    public void setDisabledOnClickListener(OnClickListener disabledClickListener) {
        mDisabledClickListener = disabledClickListener;
        // Tells the view model whether a disabled-state listener exists, which can change the
        // clickable value it reports.
        if (mDisabledClickListener == null) {
            mViewModel.setHasDisabledClickListener(false);
        } else {
            mViewModel.setHasDisabledClickListener(true);
        }
        mEditText.setFocusable(false);
    }

    /**
     * Returns this for chaining. The listener is reached through the inner watcher's forwarding.
     */
    public FormEditText setEditTextSimpleTextWatcher(SimpleTextWatcher simpleTextChangedListener) {
        mSimpleTextWatcherListener = simpleTextChangedListener;
        return this;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setSelectorListener(FormEditTextSelectorListener listener) {
        mListener = listener;
    }

    public void setSelectorType(FormEditTextSelectorTypes type) {
        mSelectorType = type;
    }

    public void setIsDisabled(boolean isDisabled) {
        // Calls made before the view model exists are ignored.
        if (mViewModel != null) {
            mViewModel.setIsDisabled(isDisabled);
        }
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
        if (inputType != -1) {
            // The selection is read before the type change and restored after it, so toggling
            // visibility keeps the cursor in place.
            final int selectionStart = mEditText.getSelectionStart();
            final int selectionEnd = mEditText.getSelectionEnd();

            mEditText.setInputType(inputType);
            mEditText.setSelection(selectionStart, selectionEnd);

            // The font is reapplied because changing the input type can replace the typeface.
            updateTextFont();

            // Null during construction, when initView calls this before initViewModel.
            if (mViewModel != null) {
                mViewModel.setInputType(inputType);
            }
        }
    }

    public void toggleVisionMode(boolean isPasswordHidden) {
        // true switches to the visible-password type, which shows the text; false switches to the
        // hidden password type.
        if (isPasswordHidden) {
            setInputType(TextUtils.getVisiblePasswordInputType());
        } else {
            setInputType(TextUtils.getPasswordInputType());
        }
    }

    private void updateTextFont() {
        // Without a custom font path from the attributes, the body_2 font path resource is used.
        if (mCustomFontPath != null && !mCustomFontPath.isEmpty()) {
            ViewPumpUtils.setFontForTextView(mEditText, mCustomFontPath);
        } else {
            ViewPumpUtils.setFontForTextView(mEditText, getResources().getString(R.string.body_2_font_path));
        }
    }

    public void setRequired(boolean isRequired) {
        mIsRequired = isRequired;
        if (mIsRequired) {
            // Passing false leaves mShowRequiredIndicator as it was; the view model receives the
            // new required flag either way.
            mShowRequiredIndicator = true;
        }
        mViewModel.setRequired(isRequired);
    }
}
