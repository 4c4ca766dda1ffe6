/*
 * Builds a search field from inflated layout views, styles it once from XML attributes and then
 * reacts to typing, icon taps and the keyboard's search action. Construction runs initAttrs, which
 * fills the style fields from the styled attributes, and then initViews, which inflates the
 * layout, applies those fields to the child views and wires the listeners. Each edit passes the
 * trimmed text to a view model, whose visibility values are observed for the cancel icon, cancel
 * text and their container. Each edit also switches the leading icon between its resting and
 * active tints. Three listener fields, which can be set at any time, receive text-change, cancel
 * and search-pressed events.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.SimpleTextWatcher;
import com.dalrador.androidnative.core.viewmodels.CustomSearchBarViewModel;

/**
 * Search field with a tinted leading icon, a cancel icon and optional cancel text, whose
 * visibility is driven by a view model. When no attributes are supplied, the icon colour and text
 * fields stay null.
 */
public class CustomSearchBar extends FrameLayout {
    public static final String TAG = "CustomSearchBar";

    // Default values -- THESE DEFAULTS DO NOT COME FROM XML
    public static final int DEFAULT_TEXT_COLOR = R.color.toolbar_text_color;
    public static final int DEFAULT_HINT_TEXT_COLOR = R.color.toolbar_secondary_text_color;
    public static final int DEFAULT_BACKGROUND_FILL_COLOR = R.color.toolbar_background_color;
    /**
     * The stroke matches the fill by default, so the border blends into the background.
     */
    public static final int DEFAULT_BACKGROUND_STROKE_COLOR = DEFAULT_BACKGROUND_FILL_COLOR;
    public static final int DEFAULT_PRE_SEARCH_ICON_COLOR = DEFAULT_HINT_TEXT_COLOR;
    public static final int DEFAULT_PRE_SEARCH_ICON_ACTIVE_COLOR = R.color.toolbar_pre_search_icon_color;
    public static final int DEFAULT_CANCEL_ICON_COLOR = DEFAULT_TEXT_COLOR;

    /**
     * These fallbacks are used instead when the forceLightTheme attribute is true.
     */
    public static final int DEFAULT_LIGHT_TEXT_COLOR = R.color.neutral_900;
    public static final int DEFAULT_LIGHT_HINT_TEXT_COLOR = R.color.neutral_500;
    public static final int DEFAULT_LIGHT_BACKGROUND_FILL_COLOR = R.color.white;
    public static final int DEFAULT_LIGHT_BACKGROUND_STROKE_COLOR = DEFAULT_LIGHT_BACKGROUND_FILL_COLOR;
    public static final int DEFAULT_LIGHT_PRE_SEARCH_ICON_COLOR = DEFAULT_LIGHT_HINT_TEXT_COLOR;
    public static final int DEFAULT_LIGHT_PRE_SEARCH_ICON_ACTIVE_COLOR = R.color.primary_500;
    public static final int DEFAULT_LIGHT_CANCEL_ICON_COLOR = DEFAULT_LIGHT_TEXT_COLOR;
    public static final int DEFAULT_DARK_PRE_SEARCH_ICON_ACTIVE_COLOR = DEFAULT_CANCEL_ICON_COLOR;

    /**
     * These are applied through the plain setCornerRadius and setStrokeWidth only when the
     * matching dimension field is still -1.
     */
    public static final int DEFAULT_BACKGROUND_CORNER_RADIUS = 10;
    public static final int DEFAULT_BACKGROUND_STROKE_WIDTH = 0;
    /**
     * This is passed to setTextSize(float), which reads it as scaled pixels, only when the
     * textSize attribute is absent or zero.
     */
    public static final int DEFAULT_TEXT_SIZE = 17;
    public static final boolean DEFAULT_USE_CANCEL_TEXT = false;
    /**
     * Trimmed text must be at least this long before the text-changed listener fires; with 3, "ab"
     * is held back and "abc" passes.
     */
    public static final int DEFAULT_MIN_TEXT_SEARCH_LENGTH = 3;

    // This XML param can either be a string resource to be in the string resource or a String
    public static final int DEFAULT_HINT_TEXT = R.string.search__title;
    public static final int DEFAULT_CANCEL_TEXT = R.string.cancel;

    // Search bar events
    private SearchBarTextChangedListener mSearchBarTextChangedListener;
    private SearchBarCancelledListener mSearchCancelledListener;
    private SearchBarSearchPressedListener mSearchBarSearchPressedListener;

    // View model
    private CustomSearchBarViewModel mViewModel;

    // Variables managed by init
    private CustomFrameLayout mBackgroundFrameLayout;
    private EditText mEditText;
    private AppCompatImageView mCancelIcon;
    private TextView mCancelTextView;
    private FrameLayout mCancelContainer;
    private AppCompatImageView mPreSearchIcon;

    // XML Set variables
    private Integer mTextColorResId = DEFAULT_TEXT_COLOR;
    private Integer mHintTextColorResId = DEFAULT_HINT_TEXT_COLOR;
    private Integer mCancelIconColorResId;
    private Integer mPreSearchIconColorResId;
    private Integer mPreSearchIconActiveColorResId;
    private Integer mBackgroundFillColorResId = DEFAULT_BACKGROUND_FILL_COLOR;
    private Integer mBackgroundStrokeColorResId = DEFAULT_BACKGROUND_STROKE_COLOR;
    /**
     * -1 marks a dimension as not set, so initViews keeps its defaults and the getters return -1
     * unchanged.
     */
    private Integer mBackgroundCornerRadius = -1;
    private Integer mBackgroundStrokeWidth = -1;
    private Integer mInnerTopMargin = -1;
    private Integer mInnerBottomMargin = -1;
    private String mHintText;
    private String mCancelText;
    /**
     * This stays null until attributes are read, and initViews then falls back to
     * DEFAULT_USE_CANCEL_TEXT.
     */
    private Boolean mUseCancelText;
    /**
     * This holds the pixel size from the textSize attribute, with 0 meaning none was given.
     */
    private int mTextSize;
    /**
     * When attributes were not read this is null, and then every non-empty edit is reported.
     */
    private Integer mMinTextLength;
    /**
     * Both icon ids are 0 unless read from attributes; initViews loads an icon only for a positive
     * id.
     */
    private int mCancelIconResId;
    private int mPreSearchIconResId;

    public CustomSearchBar(final Context context) {
        super(context);
        initAttrs(context, null, 0, 0);
    }

    public CustomSearchBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public CustomSearchBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes reaches only the attribute lookup in initAttrs; the superclass gets the
     * three-argument constructor.
     */
    public CustomSearchBar(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only reads attributes when attrs is non-null and the array is non-empty; otherwise the
     * icon colour and text fields stay null, the others keep their defaults, and initViews still runs.
     */
    private void initAttrs(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSearchBar, defStyleAttr, defStyleRes);
            // With attrs present but an empty TypedArray, nothing is read, so the field defaults
            // are used in initViews.
            if (typedArray.length() > 0) {
                try {
                    // forceLightTheme only picks which fallback colours are used; any colour set
                    // explicitly in XML wins in either branch.
                    if (typedArray.getBoolean(R.styleable.CustomSearchBar_forceLightTheme, false)) {
                        mTextColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_textColor, DEFAULT_LIGHT_TEXT_COLOR);
                        mPreSearchIconColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_preSearchIconColor, DEFAULT_LIGHT_PRE_SEARCH_ICON_COLOR);
                        mPreSearchIconActiveColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_preSearchIconActiveColor, DEFAULT_LIGHT_PRE_SEARCH_ICON_ACTIVE_COLOR);
                        // The cancel icon colour is read from the textColor attribute, so it
                        // follows the text colour when that is set and otherwise takes the cancel
                        // icon default.
                        mCancelIconColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_textColor, DEFAULT_LIGHT_CANCEL_ICON_COLOR);
                        mHintTextColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_hintTextColor, DEFAULT_LIGHT_HINT_TEXT_COLOR);
                        mBackgroundFillColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_backgroundFillColor, DEFAULT_LIGHT_BACKGROUND_FILL_COLOR);
                        mBackgroundStrokeColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_backgroundStrokeColor, DEFAULT_LIGHT_BACKGROUND_STROKE_COLOR);
                    } else {
                        mTextColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_textColor, DEFAULT_TEXT_COLOR);
                        mPreSearchIconColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_preSearchIconColor, DEFAULT_PRE_SEARCH_ICON_COLOR);
                        mPreSearchIconActiveColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_preSearchIconActiveColor, DEFAULT_PRE_SEARCH_ICON_ACTIVE_COLOR);
                        mCancelIconColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_textColor, DEFAULT_CANCEL_ICON_COLOR);
                        mHintTextColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_hintTextColor, DEFAULT_HINT_TEXT_COLOR);
                        mBackgroundFillColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_backgroundFillColor, DEFAULT_BACKGROUND_FILL_COLOR);
                        mBackgroundStrokeColorResId = typedArray.getResourceId(R.styleable.CustomSearchBar_backgroundStrokeColor, DEFAULT_BACKGROUND_STROKE_COLOR);
                    }

                    // getDimensionPixelSize yields whole pixels, and -1 is kept when the attribute
                    // is absent.
                    mBackgroundStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomSearchBar_backgroundStrokeWidth, -1);
                    mInnerTopMargin = typedArray.getDimensionPixelSize(R.styleable.CustomSearchBar_innerTopMargin, -1);
                    mInnerBottomMargin = typedArray.getDimensionPixelSize(R.styleable.CustomSearchBar_innerBottomMargin, -1);
                    mBackgroundCornerRadius = typedArray.getDimensionPixelSize(R.styleable.CustomSearchBar_backgroundCornerRadius, -1);
                    mTextSize = typedArray.getDimensionPixelSize(R.styleable.CustomSearchBar_textSize, 0);
                    mUseCancelText = typedArray.getBoolean(R.styleable.CustomSearchBar_useCancelText, DEFAULT_USE_CANCEL_TEXT);
                    mMinTextLength = typedArray.getInteger(R.styleable.CustomSearchBar_minTextLength, DEFAULT_MIN_TEXT_SEARCH_LENGTH);
                    mCancelIconResId = typedArray.getResourceId(R.styleable.CustomSearchBar_cancelIconResId, R.drawable.x_o_24dp);
                    mPreSearchIconResId = typedArray.getResourceId(R.styleable.CustomSearchBar_preSearchIconResId, R.drawable.magnifying_glass_o_24dp);

                    // getString yields null for a missing attribute, which triggers the resource
                    // fallback below.
                    mHintText = typedArray.getString(R.styleable.CustomSearchBar_hintText);
                    if (mHintText == null) {
                        mHintText = context.getResources().getString(DEFAULT_HINT_TEXT);
                    }

                    mCancelText = typedArray.getString(R.styleable.CustomSearchBar_searchBarCancelText);
                    if (mCancelText == null) {
                        mCancelText = context.getResources().getString(DEFAULT_CANCEL_TEXT);
                    }
                } finally {
                    // Recycling in finally releases the TypedArray even if one of the reads
                    // throws.
                    typedArray.recycle();
                }
            }
        }

        // initViews runs for every constructor, with or without attributes, so the child views
        // exist once construction returns.
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // The layout is inflated into this view, so the findViewById calls below search this
        // view's own children.
        inflate(getContext(), R.layout.custom_search_bar, this);
        mBackgroundFrameLayout = findViewById(R.id.custom_search_bar_background_frame_layout);
        mCancelIcon = findViewById(R.id.custom_search_bar_cancel_icon);

        // Without attributes this id is 0, so nothing is loaded and the inflated icon keeps what
        // it already shows.
        if (mCancelIconResId > 0) {
            GlideApp.with(getContext())
                    .load(mCancelIconResId)
                    .error(R.color.placeholder_grey)
                    .into(mCancelIcon);
        }

        // SRC_IN tints every opaque pixel with the colour, while a null colour removes any tint.
        if (mCancelIconColorResId != null) {
            mCancelIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(mCancelIconColorResId), PorterDuff.Mode.SRC_IN));
        } else {
            mCancelIcon.clearColorFilter();
        }

        mEditText = findViewById(R.id.custom_search_bar_edit_text);
        mCancelTextView = findViewById(R.id.custom_search_bar_cancel_text);
        mCancelContainer = findViewById(R.id.custom_search_bar_cancel_container);

        // The view model is created directly here, so each bar has its own instance.
        mViewModel = new CustomSearchBarViewModel();
        mEditText.setTextColor(getResources().getColor(mTextColorResId));
        mEditText.setHintTextColor(getResources().getColor(mHintTextColorResId));
        mEditText.setHint(mHintText);

        // A positive textSize attribute is applied in pixels, so 48 becomes setTextSize(PX, 48); 0
        // falls back to 17 scaled pixels.
        if (mTextSize != 0) {
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) mTextSize);
        } else {
            mEditText.setTextSize((float) DEFAULT_TEXT_SIZE);
        }

        mPreSearchIcon = findViewById(R.id.custom_search_bar_search_icon);

        if (mPreSearchIconResId > 0) {
            GlideApp.with(getContext())
                    .load(mPreSearchIconResId)
                    .error(R.color.placeholder_grey)
                    .into(mPreSearchIcon);
        }

        if (mPreSearchIconColorResId != null) {
            mPreSearchIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(mPreSearchIconColorResId), PorterDuff.Mode.SRC_IN));
        } else {
            mPreSearchIcon.clearColorFilter();
        }

        // Only the leading icon's layout params change, and they must be MarginLayoutParams for
        // the cast to hold; a side left at -1 is untouched.
        if (mInnerTopMargin != -1 || mInnerBottomMargin != -1) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mPreSearchIcon.getLayoutParams();
            if (mInnerTopMargin != -1) {
                marginLayoutParams.topMargin = mInnerTopMargin;
            }

            if (mInnerBottomMargin != -1) {
                marginLayoutParams.bottomMargin = mInnerBottomMargin;
            }
        }

        mCancelTextView.setText(mCancelText);

        mBackgroundFrameLayout.setBackgroundColorResId(mBackgroundFillColorResId);
        mBackgroundFrameLayout.setStrokeColorResId(mBackgroundStrokeColorResId);

        // A set width goes to the Dp setter, and when it is unset the plain setter receives the
        // default of 0.
        if (mBackgroundStrokeWidth != -1) {
            mBackgroundFrameLayout.setStrokeWidthDp(mBackgroundStrokeWidth);
        } else {
            mBackgroundFrameLayout.setStrokeWidth(DEFAULT_BACKGROUND_STROKE_WIDTH);
        }

        if (mBackgroundCornerRadius != -1) {
            mBackgroundFrameLayout.setCornerRadiusDp(mBackgroundCornerRadius);
        } else {
            mBackgroundFrameLayout.setCornerRadius(DEFAULT_BACKGROUND_CORNER_RADIUS);
        }

        if (mUseCancelText != null) {
            mViewModel.setUseCancelText(mUseCancelText);
        } else {
            mViewModel.setUseCancelText(DEFAULT_USE_CANCEL_TEXT);
        }

        // Visibility observers are only attached when an activity can be found
        final AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // The observers are bound to the activity's lifecycle; when no activity is found, the view
        // model's visibility values never reach the views.
        if (activity != null) {
            mViewModel.getCancelIconVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mCancelIcon.setVisibility(visibility);
                }
            });

            mViewModel.getCancelTextVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mCancelTextView.setVisibility(visibility);
                }
            });

            mViewModel.getCancelContainerVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mCancelContainer.setVisibility(visibility);
                }
            });
        }

        // Cancel text clears the search and notifies the cancel listener
        mCancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also runs the text watcher below, so its empty-text branch
                // restores the resting tint and can notify the cancel listener before this direct
                // call.
                mEditText.setText("");
                if (mSearchCancelledListener != null) {
                    mSearchCancelledListener.onSearchCancelled();
                }
            }
        });

        mCancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon only clears the text; any cancel notification comes from the text
                // watcher's empty-text branch.
                mEditText.setText("");
            }
        });

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);
                // Both branches use the trimmed text, so input that is only whitespace counts as
                // empty.
                final String text = s.toString().trim();
                mViewModel.setData(text);

                // Update the icon tint and notify the listeners depending on the text
                if (text.isEmpty()) {
                    // The resting tint is reapplied on each empty edit, by the same null rule as
                    // in initViews.
                    if (mPreSearchIconColorResId != null) {
                        mPreSearchIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(mPreSearchIconColorResId), PorterDuff.Mode.SRC_IN));
                    } else {
                        mPreSearchIcon.clearColorFilter();
                    }

                    if (mSearchCancelledListener != null) {
                        mSearchCancelledListener.onSearchCancelled();
                    }
                } else {
                    // Without an active colour, the icon keeps whatever tint it already has.
                    if (mPreSearchIconActiveColorResId != null) {
                        mPreSearchIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(mPreSearchIconActiveColorResId), PorterDuff.Mode.SRC_IN));
                    }

                    if (mSearchBarTextChangedListener != null) {
                        // With a minimum of 3, typing "a", "ab" and "abc" reports only "abc"; a
                        // null minimum reports each non-empty edit.
                        if (mMinTextLength != null) {
                            if (mMinTextLength <= text.length()) {
                                mSearchBarTextChangedListener.onTextChanged(text);
                            }
                        } else {
                            mSearchBarTextChangedListener.onTextChanged(text);
                        }
                    }
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The search action is marked handled by returning true even when no listener is
                // set, while other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchBarSearchPressedListener != null) {
                        mSearchBarSearchPressedListener.onSearchPressed();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * setText goes through the text watcher, so tint changes and listeners fire as they do for
     * typed input.
     */
    public void setText(final String text) {
        mEditText.setText(text);
    }

    public void setSearchBarTextChangedListener(final SearchBarTextChangedListener searchBarTextChangedListener) {
        mSearchBarTextChangedListener = searchBarTextChangedListener;
    }

    public void setSearchCancelledListener(final SearchBarCancelledListener searchCancelledListener) {
        mSearchCancelledListener = searchCancelledListener;
    }

    public void setSearchBarSearchPressedListener(final SearchBarSearchPressedListener searchBarSearchPressedListener) {
        mSearchBarSearchPressedListener = searchBarSearchPressedListener;
    }

    /**
     * initViews must have run first, which every constructor ensures. Only the fill, hint, leading
     * icon and text colours change; the stroke, cancel icon and active tint keep their values, and
     * later empty edits reapply the new resting icon colour.
     */
    public void setDarkTheme() {
        mBackgroundFillColorResId = (R.color.primary_500);
        mHintTextColorResId = (R.color.white_a600);
        mPreSearchIconColorResId = (R.color.white_a600);
        mTextColorResId = (R.color.white);

        mBackgroundFrameLayout.setBackgroundColorResId(mBackgroundFillColorResId);
        mEditText.setHintTextColor(getResources().getColor(mHintTextColorResId));
        mPreSearchIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(mPreSearchIconColorResId), PorterDuff.Mode.SRC_IN));
        mEditText.setTextColor(getResources().getColor(mTextColorResId));
    }

    public Integer getTextColorResId() {
        return mTextColorResId;
    }

    public Integer getHintTextColorResId() {
        return mHintTextColorResId;
    }

    public Integer getBackgroundFillColorResId() {
        return mBackgroundFillColorResId;
    }

    public Integer getBackgroundStrokeColorResId() {
        return mBackgroundStrokeColorResId;
    }

    public Integer getBackgroundCornerRadius() {
        return mBackgroundCornerRadius;
    }

    public Integer getBackgroundStrokeWidth() {
        return mBackgroundStrokeWidth;
    }

    /**
     * This returns the raw pixel attribute or 0, not the size applied when the default is used.
     */
    public int getTextSize() {
        return mTextSize;
    }

    public String getHintText() {
        return mHintText;
    }

    /**
     * This will set the hint shown in the edit text.
     * @param hintText Text for the edit text to be a hint.
     */
    public void setHintText(final String hintText) {
        // Only the view's hint changes, so getHintText still returns the attribute value.
        mEditText.setHint(hintText);
    }

    public String getCancelText() {
        return mCancelText;
    }

    public Boolean getUseCancelText() {
        return mUseCancelText;
    }

    public void setUseCancelText(final boolean useCancelText) {
        // The value goes only to the view model, so getUseCancelText keeps returning the attribute
        // value.
        mViewModel.setUseCancelText(useCancelText);
    }

    public Integer getMinTextLength() {
        return mMinTextLength;
    }

    public void setMinTextLength(final int minTextLength) {
        // The new minimum is checked on the next edit, and 0 or less lets every non-empty text
        // through.
        mMinTextLength = minTextLength;
    }

    /**
     * This will make the edit text disabled so it can't be focused but the container is enabled.
     */
    public void disableEditText() {
        // The field is made non-focusable so it can't take input, but it stays enabled so taps
        // arrive and reach this bar's own click handling through performClick.
        mEditText.setFocusable(false);
        mEditText.setEnabled(true);
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
    }

    // Interfaces
    public interface SearchBarTextChangedListener {
        /**
         * This receives the trimmed text once its length reaches the minimum.
         */
        void onTextChanged(final String text);
    }

    public interface SearchBarCancelledListener {
        /**
         * This fires on each empty edit and on each cancel-text tap.
         */
        void onSearchCancelled();
    }

    public interface SearchBarSearchPressedListener {
        /**
         * This fires on the keyboard's search action.
         */
        void onSearchPressed();
    }

}
