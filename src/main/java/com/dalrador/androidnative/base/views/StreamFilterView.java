/*
 * Shows one StreamFilter option as its display name plus either an active check icon or an
 * inactive radio icon. After a non-null setData, exactly one of the two icons is visible. getData
 * returns the last non-null filter bound, which lets a caller learn which option a row represents.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.StreamFilter;

/**
 * Displays a single stream filter option with its selection state.
 */

public class StreamFilterView extends FrameLayout
{

	private TextView mFilterText;
	private AppCompatImageView mCheckIcon;
	private AppCompatImageView mInactiveRadioIcon;
	private StreamFilter mFilter;

	public StreamFilterView(Context context)
	{
		super(context);
		initView();
	}

	public StreamFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public StreamFilterView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.filter_select_option_image_view, this);

		mFilterText = (TextView) findViewById(R.id.filter_view_text);
		mCheckIcon = (AppCompatImageView) findViewById(R.id.filter_view_active_check_icon);
		mInactiveRadioIcon = (AppCompatImageView) findViewById(R.id.filter_view_inactive_radio_icon);
	}

	public StreamFilter getData()
	{
		return mFilter;
	}

	public void setData(final StreamFilter filter)
	{
		// A null filter leaves the stored filter, the text and the icons as they were.
		if (filter != null)
		{
			mFilter = filter;
			mFilterText.setText(filter.displayName);

			// Each branch sets both icons, so a row reused for another filter never shows both at
			// once.
			if (filter.isSelected)
			{
				mCheckIcon.setVisibility(View.VISIBLE);
				mInactiveRadioIcon.setVisibility(View.GONE);
			}
			else
			{
				mInactiveRadioIcon.setVisibility(View.VISIBLE);
				mCheckIcon.setVisibility(View.GONE);
			}
		}

	}
}
