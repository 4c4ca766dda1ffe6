package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This view is a square grid cell.
 */
public class SquareGridItemView extends RelativeLayout
{
	public SquareGridItemView(Context context)
	{
		super(context);
	}

	public SquareGridItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareGridItemView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Overridden method that sets the width and height of the grid item to be the same.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
