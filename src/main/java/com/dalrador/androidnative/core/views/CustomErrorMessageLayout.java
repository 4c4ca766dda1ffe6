/*
 * Builds a message box with an icon and text whose look comes from a type (error, success or info)
 * and a style (full or minimal). Construction first fills every color, stroke, radius and icon
 * field from type and style, then lets single XML attributes override them, and only then inflates
 * the child layout and applies the values to the inner root layout. The outer layout stays
 * transparent, so the inner root draws the box. After construction only the text and the icon can
 * be changed.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DeviceUtils;

public class CustomErrorMessageLayout extends CustomConstraintLayout {
	public static final String TAG = CustomErrorMessageLayout.class.getSimpleName();

	/**
	 * These strings are compared with the cem_type and cem_style attribute values.
	 */
	private static final String TYPE_ERROR = "error";
	private static final String TYPE_SUCCESS = "success";
	private static final String TYPE_INFO = "info";

	private static final String STYLE_FULL = "full";
	private static final String STYLE_MINIMAL = "minimal";

	private CustomConstraintLayout mRootLayout;
	private AppCompatImageView mIconImageView;
	private AppCompatTextView mMessageTextView;

	private String mType;
	private String mStyle;

	/**
	 * The color and icon fields hold resource ids; mCornerRadius holds pixels, while mStrokeWidth
	 * holds a value that has been through convertPixelsToDp.
	 */
	private int mBackgroundColorResId;
	private int mCornerRadius;
	private int mStrokeWidth;
	private int mStrokeColorResId;
	private int mRippleColorResId;

	private int mIcon;
	private int mIconColor;

	private String mMessageText;
	private int mTextColor;

	public CustomErrorMessageLayout(Context context) {
		super(context);
		initAttrs(context, null, 0);
	}

	public CustomErrorMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
	}

	public CustomErrorMessageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs, defStyle);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		// Defaults for error type and full style are filled first so a view built without
		// attributes still has every value; with attributes the call at setDefaultValues(mType,
		// mStyle) replaces them.
		setDefaultValues(null, null);
		// This outline icon only survives when there are no attributes; with attributes the type's
		// filled icon is set again unless cem_icon overrides it.
		mIcon = R.drawable.circle_exclamation_o_24dp;
		mMessageText = "";

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomErrorMessageLayout);
			if (a != null) {
				try {
					mType = a.getString(R.styleable.CustomErrorMessageLayout_cem_type);
					mStyle = a.getString(R.styleable.CustomErrorMessageLayout_cem_style);

					setDefaultValues(mType, mStyle);

					// Each lookup falls back to the value just set by setDefaultValues, so an XML
					// attribute changes only the one property it names.
					mBackgroundColorResId = a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_backgroundColor, mBackgroundColorResId);
					mCornerRadius = a.getDimensionPixelSize(R.styleable.CustomErrorMessageLayout_cem_cornerRadius, mCornerRadius);
					// -1 marks an absent attribute so the default of 1 stays; a given size in
					// pixels goes through DeviceUtils.convertPixelsToDp and is truncated to int.
					int strokeWidth = a.getDimensionPixelSize(R.styleable.CustomErrorMessageLayout_cem_strokeWidth, -1);
					if (strokeWidth != -1 ) { mStrokeWidth = (int)DeviceUtils.convertPixelsToDp(strokeWidth, getContext()); }
					mStrokeColorResId = a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_strokeColor, mStrokeColorResId);
					mRippleColorResId = a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_rippleColor, mRippleColorResId);
					mIcon = a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_icon, mIcon);
					mIconColor = a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_iconColor, mIconColor);
					// getResourceId returns the fallback when the attribute is not a resource
					// reference, so a literal string in XML yields the common__empty_string text.
					mMessageText = context.getResources().getString(
							a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_errorMessageText, R.string.common__empty_string));
					mTextColor = a.getResourceId(R.styleable.CustomErrorMessageLayout_cem_textColor, mTextColor);
				} finally {
					// The TypedArray is recycled in finally so it is released even if a lookup
					// throws.
					a.recycle();
				}
			}
		}

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.custom_error_message_view, this);

		mRootLayout = findViewById(R.id.custom_error_message_layout);
		mIconImageView = findViewById(R.id.custom_error_message_icon);
		mMessageTextView = findViewById(R.id.custom_error_message_text);

		// The outer layout is made transparent so only the inner root's background, radius and
		// stroke are seen.
		setBackgroundColorResId(R.color.transparent);
		mRootLayout.setBackgroundColorResId(mBackgroundColorResId);
		// mCornerRadius is already in pixels here, so it is set without conversion.
		mRootLayout.setCornerRadiusPixel(mCornerRadius);
		// Unlike the corner radius, the stroke width goes through setStrokeWidth rather than a
		// pixel setter.
		mRootLayout.setStrokeWidth(mStrokeWidth);
		mRootLayout.setStrokeColorResId(mStrokeColorResId);
		mRootLayout.setRippleColorResId(mRippleColorResId);

		// Minimal style drops the inner padding so the icon and text sit flush with the view's
		// edges.
		if (mStyle != null && mStyle.equals(STYLE_MINIMAL)) {
			mRootLayout.setPadding(0, 0, 0, 0);
		}

		// The stored color resource ids become color values only here, at the point they are
		// applied.
		mIconImageView.setColorFilter(ContextCompat.getColor(getContext(), mIconColor));
		mMessageTextView.setTextColor(ContextCompat.getColor(getContext(), mTextColor));

		setIcon(mIcon);
		setText(mMessageText);
	}

	/**
	 * Every type sets all seven fields, with a stroke of 1 and a 4 dp radius; minimal style then
	 * clears background, stroke and radius and paints icon and text in the type's 500 color. For
	 * info with minimal: transparent background, stroke 0, radius 0, circle_info_f icon, icon and
	 * text link_500.
	 */
	private void setDefaultValues(String type, String style) {
		// Null is replaced before the switch because switching on a null String throws a
		// NullPointerException; the same holds for style below.
		if (type == null) {
			type = TYPE_ERROR;
		}

		switch(type) {
			case TYPE_SUCCESS:
				mBackgroundColorResId = R.color.success_50;
				mStrokeColorResId = R.color.success_500;
				mStrokeWidth = 1;
				mCornerRadius = (int)DeviceUtils.convertDpToPixel(4, getContext());
				mIcon = R.drawable.circle_check_f_24dp;
				mIconColor = R.color.success_500;
				mTextColor = R.color.neutral_900;
				break;
			case TYPE_INFO:
				mBackgroundColorResId = R.color.link_50;
				mStrokeColorResId = R.color.link_500;
				mStrokeWidth = 1;
				mCornerRadius = (int)DeviceUtils.convertDpToPixel(4, getContext());
				mIcon = R.drawable.circle_info_f_24dp;
				mIconColor = R.color.link_500;
				mTextColor = R.color.neutral_900;
				break;
			case TYPE_ERROR:
			default:
				mBackgroundColorResId = R.color.warning_50;
				mStrokeColorResId = R.color.warning_500;
				mStrokeWidth = 1;
				mCornerRadius = (int)DeviceUtils.convertDpToPixel(4, getContext());
				mIcon = R.drawable.circle_exclamation_f_24dp;
				mIconColor = R.color.warning_500;
				mTextColor = R.color.neutral_900;
				break;
		}

		if (style == null) {
			style = STYLE_FULL;
		}

		switch(style) {
			case STYLE_MINIMAL:
				mBackgroundColorResId = R.color.transparent;
				mStrokeWidth = 0;
				mCornerRadius = 0;

				// An unrecognised type matches no case here, so it keeps the warning_500 icon and
				// neutral_900 text set by the default branch above.
				switch (type) {
					case TYPE_SUCCESS:
						mIconColor = R.color.success_500;
						mTextColor = R.color.success_500;
						break;
					case TYPE_INFO:
						mIconColor = R.color.link_500;
						mTextColor = R.color.link_500;
						break;
					case TYPE_ERROR:
						mIconColor = R.color.warning_500;
						mTextColor = R.color.warning_500;
						break;
				}
				break;
			case STYLE_FULL:
			default:
				break;
		}
	}

	public String getText() {
		return mMessageText;
	}

	/**
	 * The text is stored and shown at once, and the view is returned so calls can be chained.
	 */
	public CustomErrorMessageLayout setText(String messageText) {
		mMessageText = messageText;
		mMessageTextView.setText(mMessageText);
		return this;
	}

	public int getIcon() {
		return mIcon;
	}

	/**
	 * Like setText, this stores the id and applies it at once, returning the view for chaining.
	 */
	public CustomErrorMessageLayout setIcon(int iconResId) {
		mIcon = iconResId;
		mIconImageView.setImageResource(mIcon);
		return this;
	}
}
