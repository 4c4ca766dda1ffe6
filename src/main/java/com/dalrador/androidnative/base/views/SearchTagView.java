/*
 * Inflates a tag row with the shared row background selector and shows the text of the Tag passed
 * to setData.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.Tag;

/**
 * Row view that displays the text of a tag.
 */

public class SearchTagView extends FrameLayout
{
	private TextView mTagText;

	public SearchTagView(Context context)
	{
		super(context);
		initView();
	}

	public SearchTagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SearchTagView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.search_tag_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		// The lookup runs after inflate, so the id resolves inside this view's own children.
		mTagText = (TextView) findViewById(R.id.search_tag_view_text);
	}

	public void setData(Tag tag)
	{
		// A null tag leaves the text from the previous call in place.
		if (tag == null)
		{
			return;
		}

		mTagText.setText(tag.text);
	}
	
}
