/*
 * Shows a load-previous button whose label gives way to a progress spinner during a load, with
 * taps handed to an optional paginator listener.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadPreviousButtonListener;
import com.dalrador.androidnative.core.models.LoadPreviousButtonModel;

public class LoadPreviousButtonView extends LinearLayout {

	private LinearLayout mTextContainer;
	private ProgressBar mProgressBar;
	private PaginatorLoadPreviousButtonListener mPaginatorLoadPreviousButtonListener;

	public LoadPreviousButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LoadPreviousButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadPreviousButtonView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.load_previous_button_view, this);

		// The listener is looked up on each tap, so taps before
		// setPaginatorLoadPreviousButtonListener are dropped and a later listener replaces the old
		// one at once.
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPaginatorLoadPreviousButtonListener != null){
					mPaginatorLoadPreviousButtonListener.onButtonClicked();
				}
			}
		});
		//Views
		mProgressBar = findViewById(R.id.load_previous_button_loader);
		mTextContainer = findViewById(R.id.load_previous_button_container);
	}


	/**
	 * The hidden child is made INVISIBLE, not GONE, so it still takes up space and the button's
	 * size stays the same in both states; a null model is not allowed.
	 */
	public void setData(LoadPreviousButtonModel model) {
		if(model.isPerformingContentOptionsAction){
			mTextContainer.setVisibility(INVISIBLE);
			mProgressBar.setVisibility(VISIBLE);
		}
		else{
			mProgressBar.setVisibility(INVISIBLE);
			mTextContainer.setVisibility(VISIBLE);
		}
	}

	public void setPaginatorLoadPreviousButtonListener(PaginatorLoadPreviousButtonListener listener){
		mPaginatorLoadPreviousButtonListener = listener;
	}
}
