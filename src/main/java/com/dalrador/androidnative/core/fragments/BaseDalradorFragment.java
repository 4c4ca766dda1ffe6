/*
 * Abstract base for the app's screen fragments, on top of the lifecycle logging fragment. It
 * tracks two flags, whether initialize() has run and whether the view is ready, and calls a
 * registered listener when a subclass reports its view as finished. It tints every menu icon as
 * the options menu is built. It also gives default no-op hooks and a hidden placeholder for the
 * floating action menu.
 */
package com.dalrador.androidnative.core.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.dalrador.androidnative.core.R;

public abstract class BaseDalradorFragment extends LifeCycleLoggingFragment {

    /**
     * Read through isInitialized(); subclasses set it inside initialize(), as EmptyFragment does.
     */
    protected boolean mIsInitialized = false;

    /**
     * Only finishViewInit() sets this to true, and nothing here sets it back.
     */
    protected boolean mViewCreated = false;

    /**
     * May stay null, in which case finishViewInit() only sets the flag.
     */
    private FragmentViewCreatedListener mViewCreatedListener;

    private boolean mHasFloatingActionMenu = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The flag is set before the listener runs, so a listener that calls isViewCreated() already
     * sees true.
     */
    protected void finishViewInit() {
        mViewCreated = true;

        if (mViewCreatedListener != null) {
            mViewCreatedListener.onViewCreated();
        }
    }

    /**
     * Empty by default; subclasses override it to react.
     */
    public void onMembershipChanged() {

    }

    public abstract void initialize();

    public abstract int getTitle();

    public boolean hasFloatingActionMenu() {
        return mHasFloatingActionMenu;
    }

    protected void setHasFloatingActionMenu(boolean hasFloatingActionMenu) {
        this.mHasFloatingActionMenu = hasFloatingActionMenu;
    }

    /**
     * Returns a new GONE view rather than null, so callers can always attach the result and it
     * takes no layout space.
     */
    public View getFloatingActionMenu() {
        View view = new View(getContext());
        view.setVisibility(View.GONE);
        return view;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isViewCreated() {
        return mViewCreated;
    }

    /**
     * mutate() gives each icon its own drawable state, so the tint does not spread to other uses
     * of the same resource. SRC_ATOP keeps the icon's shape and alpha. Items without an icon are
     * skipped.
     */
    protected void colorMenuIcons(Menu menu) {
        int numItems = menu.size();
        for (int i = 0; i < numItems; i++) {
            if (menu.getItem(i).getIcon() != null) {
                menu.getItem(i).getIcon().mutate().setColorFilter(getResources().getColor(R.color.active_toolbar_item), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void invalidateChildFragmentOptionsMenus(boolean parentviewIsDetached) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        colorMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setViewCreatedListener(FragmentViewCreatedListener listener) {
        this.mViewCreatedListener = listener;
    }

    public interface FragmentViewCreatedListener {
        public void onViewCreated();
    }

}
