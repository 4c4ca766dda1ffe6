/*
 * Builds a bottom sheet whose option list is split by section headers. addOptions and addOption
 * record, in one list, a header view for each DefaultListSectionHeader and the option object
 * itself for each CustomBottomSheetOption, which also goes to the inherited addOption.
 * onCreateView lets the superclass build the sheet, then inserts each recorded header view at its
 * list index, so headers must be added before the view is created. The nested ViewModel holds a
 * title as LiveData and a plain data object.
 */
package com.dalrador.androidnative.profile.fragments.bottomsheets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.ArrayList;

public class CustomSectionedBottomSheetFragment extends CustomBottomSheetFragment {

	public static CustomSectionedBottomSheetFragment newInstance() {
		return new CustomSectionedBottomSheetFragment();
	}

	/**
	 * Mixed list of header views and option objects; option entries only hold a place so each
	 * header's index matches its final position.
	 */
	private ArrayList<Object> mOptionViews;

	public CustomBottomSheetFragment addOptions(Context context, Object[] options) {
		if (mOptionViews == null) {
			mOptionViews = new ArrayList<>();
		}

		// Entries that are neither headers nor options are skipped and take no place in the list.
		for (Object option : options) {
			if (option instanceof DefaultListSectionHeader) {
				addOption(context, (DefaultListSectionHeader) option);
			} else if (option instanceof CustomBottomSheetOption) {
				addOption(context, (CustomBottomSheetOption) option);
				mOptionViews.add(option);
			}
		}

		return this;
	}

	/**
	 * The options are already in the container in the order given; each header goes in at its
	 * place in mOptionViews, so it shows above the options that follow it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (mOptionViews != null) {
			LinearLayout options = view.findViewById(R.id.custom_bottom_sheet_option_container);
			// Inserting in ascending index keeps positions aligned: for [header A, opt1, opt2,
			// header B, opt3], A goes in at 0 and pushes opt1 and opt2 to 1 and 2, then B goes in
			// at 3, just above opt3.
			for (int i = 0; i < mOptionViews.size(); i++) {
				if (mOptionViews.get(i) instanceof View) {
					options.addView((View) mOptionViews.get(i), i);
				}
			}
		}
		return view;
	}

	public CustomBottomSheetFragment addOption(Context context, DefaultListSectionHeader extra) {
		if (mOptionViews == null) {
			mOptionViews = new ArrayList<>();
		}

		// The header view is built with the given context at add time, not when the sheet's view
		// is created.
		DefaultListSectionHeaderView view = new DefaultListSectionHeaderView(context);
		view.setData(extra.getText());
		mOptionViews.add(view);
		return this;
	}

	/**
	 * ViewModel containing UI data for the custom bottom sheet view.
	 */
	public static class ViewModel extends androidx.lifecycle.ViewModel {

		private MutableLiveData<String> mTitle = new MutableLiveData<>();

		public LiveData<String> getTitle() {
			return mTitle;
		}

		/**
		 * postValue lets this run off the main thread; observers get the value later, and only the
		 * last of several quick posts is delivered.
		 */
		public void setTitle(String title) {
			this.mTitle.postValue(title);
		}

		private Object mData;

		public Object getData() {
			return mData;
		}

		public void setData(Object data) {
			this.mData = data;
		}
	}
}
