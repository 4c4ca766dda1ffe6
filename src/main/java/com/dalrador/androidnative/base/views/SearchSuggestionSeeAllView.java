/*
 * Renders the "see all results" row at the top of the suggestions. initView inflates the layout,
 * sets the row background and installs a click listener once; setData and setListener supply the
 * model and the receiver later. A click forwards the model's text to the listener. It does nothing
 * until both have been set, so the two setters may be called in either order.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.SearchSuggestionSelectedListener;
import com.dalrador.androidnative.core.models.SearchSuggestionSeeAllModel;

/**
 * First row of the suggestion list: searches for everything matching the typed text.
 */
public class SearchSuggestionSeeAllView extends LinearLayout
{
	private TextView mSeeAllText;
	private SearchSuggestionSeeAllModel mModel;
	private SearchSuggestionSelectedListener mListener;

	public SearchSuggestionSeeAllView(Context context)
	{
		super(context);
		initView();
	}

	public SearchSuggestionSeeAllView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public SearchSuggestionSeeAllView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.search_suggestion_see_all_view, this);
		setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

		mSeeAllText = (TextView) findViewById(R.id.search_suggestion_see_all_view_text_view);

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Guarding both fields lets a click before binding, or after a null model was set,
				// pass silently.
				if (mListener != null && mModel != null)
				{
					mListener.onSearchSuggestionSelected(mModel.text);
				}
			}
		});
	}

	/**
	 * The row names the current search; a click searches for the model's text.
	 */
	public void setData(SearchSuggestionSeeAllModel model, String currentSearch)
	{
		mModel = model;
		// The label shows currentSearch, not the model's text, so the two can differ; the click
		// always uses the model's text.
		mSeeAllText.setText(getResources().getString(R.string.search__suggestions__see_all_results, currentSearch));
	}

	public void setListener(SearchSuggestionSelectedListener listener)
	{
		mListener = listener;
	}
}
