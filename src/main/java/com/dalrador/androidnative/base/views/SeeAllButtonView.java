/*
 * Builds a "see all" button from an inflated layout and hooks it into a list through a nested view
 * holder. Every constructor goes through initAttr to initViews, which inflates the layout and
 * caches the text view and the background container. The holder puts its click handler on that
 * background and forwards taps to the argument-free ClickListener. Its setData hands a
 * SeeAllButtonText to the view, which sets the text and, when the margin is non-zero, replaces the
 * background's start and end margins. The static getPixelValue converts dp to pixels and does not
 * depend on any instance.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

public class SeeAllButtonView extends CustomConstraintLayout
{
	/**
	 * Both children are filled in by initViews. The text setters check mTextView for null, but
	 * setStartAndEndMargin and setClickListener use mBackground directly.
	 */
	protected TextView mTextView;
	protected CustomConstraintLayout mBackground;

	public SeeAllButtonView(Context context)
	{
		super(context);
		initAttr(context, null, 0);
	}

	public SeeAllButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttr(context, attrs, 0);
	}

	public SeeAllButtonView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initAttr(context, attrs, defStyleAttr);
	}

	/**
	 * The value is a dp amount, converted to pixels at the display density.
	 */
	public static int getPixelValue(Context context, float dpValue) {
		// At density 1.5, 5 dp gives 7.5, and the int cast truncates it to 7 pixels.
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
	}

	public void initAttr(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// attrs and defStyleAttr are passed on but are not read by initViews.
		initViews(context, attrs, defStyleAttr);
	}

	public void initViews(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// inflate attaches the layout as children of this view, so the findViewById calls that
		// follow search only this button's children.
		inflate(getContext(), R.layout.view_see_all_button, this);
		mTextView = (TextView) findViewById(R.id.view_see_all_button_text_view);
		mBackground = (CustomConstraintLayout) findViewById(R.id.view_see_all_button_background);
	}

	/**
	 * Applies the text and, when one is given, the margin carried by SeeAllButtonText.
	 */
	public void setText(SeeAllButtonText seeAllButtonText)
	{
		if (mTextView != null)
		{
			// seeAllButtonText must not be null. It is read unconditionally here and below.
			mTextView.setText(seeAllButtonText.getText());
		}
		// Zero means "keep the layout's margins". Any other value, including a negative one,
		// replaces the start and end margins. For example, 12 dp gives 24 px on each side at
		// density 2.
		if (seeAllButtonText.getAddedStartAndStopMarginDP() != 0)
		{
			setStartAndEndMargin(seeAllButtonText.getAddedStartAndStopMarginDP());
		}
	}

	public void setText(String seeAllText)
	{
		if (mTextView != null)
		{
			mTextView.setText(seeAllText);
		}
	}

	/**
	 * The dp value is converted to pixels once by DeviceUtils; the existing top and bottom
	 * margins, already in pixels, are kept as they are.
	 */
	private void setStartAndEndMargin(int dp)
	{
		// The cast requires the background's direct parent in the inflated layout to be a
		// ConstraintLayout.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackground.getLayoutParams();
		float pixelValue = DeviceUtils.convertDpToPixel(dp, getContext());
		layoutParams.setMargins(
				(int) pixelValue,
				layoutParams.topMargin,
				(int) pixelValue,
				layoutParams.bottomMargin);
		mBackground.setLayoutParams(layoutParams);
	}

	public void setClickListener(OnClickListener listener)
	{
		// The listener goes on the background child, not on this root view.
		mBackground.setOnClickListener(listener);
	}

	public static class SeeAllButtonText
	{
		protected String text;
		/**
		 * Defaults to 0 when the one-argument or empty constructor is used, which setText treats
		 * as no margin change.
		 */
		protected int mAddedStartAndStopMarginDP;

		public SeeAllButtonText(String text)
		{
			this.text = text;
		}

		public SeeAllButtonText(String text, int addedStartAndStopMarginDP)
		{
			this.text = text;
			mAddedStartAndStopMarginDP = addedStartAndStopMarginDP;
		}

		public SeeAllButtonText()
		{ }

		public String getText()
		{
			return text;
		}

		public void setText(String text)
		{
			this.text = text;
		}

		public int getAddedStartAndStopMarginDP()
		{
			return mAddedStartAndStopMarginDP;
		}

		public void setAddedStartAndStopMarginDP(int addedStartAndStopMarginDP)
		{
			mAddedStartAndStopMarginDP = addedStartAndStopMarginDP;
		}
	}


	public static class SeeAllButtonViewHolder extends BaseViewHolder
	{

		protected SeeAllButtonText mSeeAllButtonText;
		protected SeeAllButtonView mSeeAllButtonView;
		protected ClickListener mClickListener;

		public SeeAllButtonViewHolder(View itemView, ClickListener listener)
		{
			super(itemView);

			// Only a SeeAllButtonView item gets a stored view and listener. With any other view,
			// mSeeAllButtonView stays null.
			if (itemView instanceof SeeAllButtonView)
			{
				mSeeAllButtonView = (SeeAllButtonView) itemView;
				mClickListener = listener;
				// The click handler is attached only if a listener exists at construction time. It
				// re-reads mClickListener on each tap.
				if (listener != null)
				{
					mSeeAllButtonView.setClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (mClickListener != null)
							{
								mClickListener.onClick();
							}
						}
					});
				}
			}
		}

		@Override
		public void setData(Object data) throws ClassCastException
		{
			// Data of any other type is ignored and causes no cast.
			if (data instanceof SeeAllButtonText)
			{
				mSeeAllButtonText = (SeeAllButtonText) data;
				mSeeAllButtonView.setText(mSeeAllButtonText);
			}
		}

	}

	public interface ClickListener
	{
		void onClick();
	}
}
