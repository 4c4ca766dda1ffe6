/*
 * Draws a FrameLayout's background in code from a fill color, a corner radius, a stroke and a
 * ripple color. Values start from defaults, are then overridden by cfl_ XML attributes, and every
 * setter stores its value and rebuilds the whole background. When a click listener is set the
 * background is a RippleDrawable over the shape; otherwise it is the plain shape.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DeviceUtils;

public class CustomFrameLayout extends FrameLayout {
	public static final String TAG = CustomFrameLayout.class.getSimpleName();

	/**
	 * The color fields hold color resource ids; mCornerRadius and mStrokeWidth hold pixels,
	 * because they go straight to GradientDrawable.
	 */
	private int mBackgroundColorResId;
	private int mCornerRadius;
	private int mStrokeWidth;
	private int mStrokeColorResId;
	private int mRippleColorResId;
	private OnClickListener mOnClickListener;

	public CustomFrameLayout(Context context) {
		super(context);

		initAttrs(context, null, 0);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttrs(context, attrs, 0);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttrs(context, attrs, defStyle);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		mBackgroundColorResId = R.color.white;
		mCornerRadius = (int) DeviceUtils.convertDpToPixel(0, context);
		mStrokeWidth = (int) DeviceUtils.convertDpToPixel(0, context);
		mStrokeColorResId = R.color.neutral_500;
		mRippleColorResId = R.color.neutral_100;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout);

			if (a != null) {
				try {
					mBackgroundColorResId = a.getResourceId(R.styleable.CustomFrameLayout_cfl_backgroundColor, mBackgroundColorResId);
					// getDimensionPixelSize already returns pixels, so the XML sizes need no
					// conversion.
					mCornerRadius = a.getDimensionPixelSize(R.styleable.CustomFrameLayout_cfl_cornerRadius, mCornerRadius);
					mStrokeWidth = a.getDimensionPixelSize(R.styleable.CustomFrameLayout_cfl_strokeWidth, mStrokeWidth);
					mStrokeColorResId = a.getResourceId(R.styleable.CustomFrameLayout_cfl_strokeColor, mStrokeColorResId);
					mRippleColorResId = a.getResourceId(R.styleable.CustomFrameLayout_cfl_rippleColor, mRippleColorResId);
				} finally {
					a.recycle();
				}
			}
		}

		initViews(context, attrs, defStyle);
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		assignBackgroundDrawable();
	}

	public int getCornerRadius() {
		return mCornerRadius;
	}

	public void setCornerRadius(int cornerRadius) {
		// The argument is treated as dp and converted with DeviceUtils.convertDpToPixel;
		// setCornerRadiusDp stores its argument unconverted, as pixels.
		mCornerRadius = (int) DeviceUtils.convertDpToPixel(cornerRadius, getContext());

		assignBackgroundDrawable();
	}

	public void setCornerRadiusDp(int cornerRadius) {
		mCornerRadius = cornerRadius;

		assignBackgroundDrawable();
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		// As with the radius, this converts its argument, while setStrokeWidthDp stores it as
		// pixels.
		mStrokeWidth = (int) DeviceUtils.convertDpToPixel(strokeWidth, getContext());

		assignBackgroundDrawable();
	}

	public void setStrokeWidthDp(int strokeWidth) {
		mStrokeWidth = strokeWidth;

		assignBackgroundDrawable();
	}

	public int getBackgroundColorResId() {
		return mBackgroundColorResId;
	}

	public void setBackgroundColorResId(int backgroundResId) {
		mBackgroundColorResId = backgroundResId;

		assignBackgroundDrawable();
	}

	public int getStrokeColorResId() {
		return mStrokeColorResId;
	}

	public void setStrokeColorResId(int strokeColorResId) {
		mStrokeColorResId = strokeColorResId;

		assignBackgroundDrawable();
	}

	public int getRippleColorResId() {
		return mRippleColorResId;
	}

	public void setRippleColorResId(int rippleColorResId) {
		mRippleColorResId = rippleColorResId;

		assignBackgroundDrawable();
	}

	private void assignBackgroundDrawable() {
		// The ripple is used only with a click listener, so views that cannot be clicked get no
		// touch feedback.
		if (mOnClickListener != null) {
			setBackground(getRippleDrawable());
		} else {
			setBackground(createGradientDrawable());
		}

		// invalidate makes the view redraw with the new background.
		invalidate();
	}

	private GradientDrawable createGradientDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		// getColor resolves the stored resource id, so it throws Resources.NotFoundException if
		// the id is not a valid color.
		gradientDrawable.setColor(getResources().getColor(mBackgroundColorResId));
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(mCornerRadius);
		gradientDrawable.setStroke(mStrokeWidth, getResources().getColor(mStrokeColorResId));
		return gradientDrawable;
	}

	private RippleDrawable getRippleDrawable() {
		GradientDrawable gradient = createGradientDrawable();
		ColorStateList rippleColor = ColorStateList.valueOf(getResources().getColor(mRippleColorResId));
		// A second, separate shape serves as the mask, so the ripple stays within the rounded
		// corners.
		GradientDrawable mask = createGradientDrawable();
		return new RippleDrawable(rippleColor, gradient, mask);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is stored before the background is rebuilt so assignBackgroundDrawable
		// picks the ripple; passing null goes back to the plain shape.
		mOnClickListener = l;

		super.setOnClickListener(l);

		// A background id of 0 is not a valid resource, so the rebuild is skipped to keep getColor
		// from failing.
		if (mBackgroundColorResId != 0) {
			assignBackgroundDrawable();
		}
	}
}
