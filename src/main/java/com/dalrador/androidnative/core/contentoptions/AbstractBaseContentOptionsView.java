package com.dalrador.androidnative.core.contentoptions;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * <p>
 * Descriptions: Base functionality for the dynamic generation of ContentOptionViews
 */

public abstract class AbstractBaseContentOptionsView extends ContentOptionsView {

	/**
	 * The activity of the fragment
	 */
	protected WeakReference<FragmentActivity> mActivity;

	/**
	 * A map of general parameters
	 */
	protected HashMap<String, Object> mParams;

	/**
	 * The fragment that displays this view
	 */
	protected ContentOptionsDialogFragment mFragment;


	/**
	 * Constructor
	 *
	 * @param params A map of parameters
	 */
	public AbstractBaseContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
		// The fragment must already be attached here, since its context and activity are read at
		// once; mFragment is always set by this constructor.
		super(fragment.getContext());
		mParams = params;
		mFragment = fragment;
		mActivity = new WeakReference<>(mFragment.getLifecycleActivity());
	}

	/**
	 * Constructor
	 */
	public AbstractBaseContentOptionsView(Context context) {
		// This constructor leaves mFragment null, so attaching the view to a window will fail in
		// onAttachedToWindow.
		super(context);
	}

	/**
	 * Intialize the content view
	 *
	 * @param fragment The parent fragment
	 */
	private void initView(ContentOptionsDialogFragment fragment) {
		createOptionViews();
	}

	/**
	 * Dismisses this fragment
	 */
	public void dismissFragment() {
		mFragment.dismiss();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Option views are built on every attach, so a view that is detached and attached again
		// adds its options a second time.
		initView(mFragment);
	}

	/**
	 * Create the Views to be displayed in the dialog
	 */
	abstract void createOptionViews();
}
