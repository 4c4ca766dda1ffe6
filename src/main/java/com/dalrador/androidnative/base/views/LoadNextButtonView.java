/*
 * Shows a load-next button that swaps its text for a progress spinner while a load runs, and
 * passes taps to an optional paginator listener.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.PaginatorLoadNextButtonListener;
import com.dalrador.androidnative.core.models.LoadNextButtonModel;

public class LoadNextButtonView extends LinearLayout {

	private LinearLayout mTextContainer;
	private ProgressBar mProgressBar;
	private PaginatorLoadNextButtonListener mPaginatorLoadNextButtonListener;

	public LoadNextButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LoadNextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadNextButtonView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.load_next_button_view, this);

		// Taps do nothing until a listener is set; the field is read at click time, so a replaced
		// listener takes effect at once.
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPaginatorLoadNextButtonListener != null){
					mPaginatorLoadNextButtonListener.onButtonClicked();
				}
			}
		});
		//Views
		mProgressBar = findViewById(R.id.load_next_button_loader);
		mTextContainer = findViewById(R.id.load_next_button_container);
	}



	/**
	 * INVISIBLE rather than GONE keeps the hidden child's layout space, so the button keeps its
	 * size as text and spinner swap. The model must not be null.
	 */
	public void setData(LoadNextButtonModel model) {
		if(model.isPerformingContentOptionsAction){
			mTextContainer.setVisibility(INVISIBLE);
			mProgressBar.setVisibility(VISIBLE);
		}
		else{
			mProgressBar.setVisibility(INVISIBLE);
			mTextContainer.setVisibility(VISIBLE);
		}
	}

	public void setPaginatorLoadNextButtonListener(PaginatorLoadNextButtonListener listener){
		mPaginatorLoadNextButtonListener = listener;
	}
}
