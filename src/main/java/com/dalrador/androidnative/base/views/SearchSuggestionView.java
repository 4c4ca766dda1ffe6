/*
 * Shows one search suggestion as a clickable row and bolds the first case-insensitive match of the
 * typed text inside it. initView inflates the layout, sets the row background and installs a click
 * handler. setData stores the suggestion and rebuilds the styled text. The click handler passes
 * the stored suggestion's text to the listener set through setListener, and getData returns that
 * same text. A click that comes before both setData and setListener have run does nothing.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.SearchSuggestionSelectedListener;
import com.dalrador.androidnative.core.models.SearchSuggestion;

/**
 * Row view for a single search suggestion, with the typed text shown in bold.
 */

public class SearchSuggestionView extends LinearLayout
{
	private TextView mSuggestionText;
	private SearchSuggestion mSearchSuggestion;
	private SearchSuggestionSelectedListener mListener;

	public SearchSuggestionView(Context context)
	{
		super(context);
		initView();
	}

	public SearchSuggestionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SearchSuggestionView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.search_suggestion_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both checks are needed because a row can be tapped before it has been bound or
				// before a listener has been attached.
				if (mListener != null && mSearchSuggestion != null)
				{
					mListener.onSearchSuggestionSelected(mSearchSuggestion.text);
				}
			}
		});

		mSuggestionText = (TextView) findViewById(R.id.search_suggestion_view_text_view);
	}

	public void setData(SearchSuggestion searchSuggestion, final String initialText)
	{
		if (searchSuggestion == null)
		{
			return;
		}
		mSearchSuggestion = searchSuggestion;
		mSuggestionText.setText(searchSuggestion.text);

		// initialText must not be null, because it is lowercased here. For suggestion "Blue Sky"
		// and typed "sky", index is 5 and lastIndex is 5 + 3 = 8, so "Sky" is bolded.
		int index = searchSuggestion.text.toLowerCase().
				indexOf(initialText.toLowerCase());
		int lastIndex = searchSuggestion.text.toLowerCase()
				.indexOf(initialText.toLowerCase()) + initialText.length();

		Spannable str = new SpannableString(searchSuggestion.text);

		// With no match, lastIndex becomes -1 plus the typed length and may still be positive, so
		// the index test is what skips the span. An empty typed string gives index 0 and lastIndex
		// 0, and the lastIndex > 0 test skips it.
		if (index != -1 && lastIndex != -1 && lastIndex > 0)
		{
			str.setSpan(new StyleSpan(Typeface.BOLD), index, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		mSuggestionText.setText(str, TextView.BufferType.SPANNABLE);

	}

	public String getData()
	{
		// Returns an empty string rather than null until setData has stored a suggestion.
		String result = "";
		if (mSearchSuggestion != null)
		{
			result = mSearchSuggestion.text;
		}

		return result;
	}

	public void setListener(SearchSuggestionSelectedListener listener)
	{
		mListener = listener;
	}
}
