/*
 * Shows a stream's viewers as a bottom-sheet dialog with a tabbed ViewPager: a viewers list, plus
 * a muted-viewers list when mShowMutedViewers is set. onCreate restores or creates the two child
 * list fragments, wires the stored click listeners and stream into them, and builds mFragments.
 * onCreateView hands that same list to the pager adapter and TabLayout, and each page is
 * initialized the first time it is selected. setStream and the listener setters may be called
 * before or after onCreate: each stores its value and pushes it to any child that already exists,
 * and onCreate applies the stored values again. The close icon and a swipe to hidden both notify
 * the one registered dismiss listener and then dismiss; cancelling the dialog only notifies it.
 */
package com.dalrador.androidnative.streaming.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.interfaces.UserStreamMutedStatus;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ManageStreamViewersFragment extends BottomSheetDialogFragment implements UserStreamMutedStatus {
    public static final String TAG = "ManageStreamViewersFragment";
    /**
     * Tab positions in mFragments. The muted tab sits at index 1 only while mShowMutedViewers is
     * true; otherwise the list holds only the viewers tab.
     */
    private final int VIEWER_LIST_INDEX = 0;
    private final int MUTED_VIEWER_LIST_INDEX = 1;
    /**
     * Read in onCreate to decide whether the muted tab is added. setShowMutedViewers changes it
     * later.
     */
    private boolean mShowMutedViewers = false;


    /**
     * Kept in fields so they can be set before the child fragments exist; the setup methods wire
     * them into the children once both are present.
     */
    protected ViewersRowClickListener mViewerRowClickListener = null;
    protected ViewersOptionsClickListener mViewerOptionsClickListener = null;
    protected MutedViewersRowClickListener mMutedRowClickListener = null;
    protected MutedViewersOptionsClickListener mMutedOptionsClickListener = null;

    private RelativeLayout mContainerLayout;
    private ImageView mCloseIcon;
    private StreamViewersListFragment mViewersFragment;
    private StreamMutedViewersListFragment mMutedViewersFragment;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ManageStreamViewersFragmentAdapter mPagerAdapter;
    private OnPageChangeListener mOnPageChangedListener;
    private DialogInterface.OnDismissListener mOnDialogDismissListener;

    /**
     * This same list instance is passed to the pager adapter, so adds and removes in
     * setShowMutedViewers become visible to the pager after notifyDataSetChanged.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    /**
     * Held so that a stream set before onCreate can be passed to the child fragments once they are
     * created.
     */
    private Stream mStream;

    public ManageStreamViewersFragment() {

    }
    /**
     * Sets the flag that onCreate reads to decide whether the muted tab is included.
     */
    public ManageStreamViewersFragment(boolean showMutedViewers) {
        mShowMutedViewers = showMutedViewers;
    }

    /**
     * Pages and tab titles come straight from the shared fragment list, so the count and order
     * follow mFragments.
     */
    public class ManageStreamViewersFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<BaseDalradorFragment> mFragments;

        public ManageStreamViewersFragmentAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<BaseDalradorFragment> fragments) {
            super(fm, behavior);
            mFragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list get a blank Fragment rather than throwing, for
            // example if the pager asks for index 1 after the muted tab was removed.
            if(position < mFragments.size()) {
                return mFragments.get(position);
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // getTitle gives a string resource id. An id of 0 means the page has no title, and the
            // tab is labelled with null.
            int stringId = mFragments.get(position).getTitle();
            if(stringId != 0) {
                return getAppContextString(stringId);
            }
            return null;
        }
    }

    public interface MutedViewersRowClickListener {
        void onRowClick(Membership membership);
    }

    public interface MutedViewersOptionsClickListener {
        void onOptionsClick(Membership membership);
    }

    public interface ViewersRowClickListener {
        void onRowClick(Membership membership);
    }

    public interface ViewersOptionsClickListener {
        void onOptionsClick(Membership membership);
    }

    /**
     * Uses the no-arg constructor, so the muted tab is off unless setShowMutedViewers(true) is
     * called.
     */
    public static ManageStreamViewersFragment newInstance() {
        ManageStreamViewersFragment fragment = new ManageStreamViewersFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set here, before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.FullTransparentBottomSheetDialogTheme);
        // After recreation the child FragmentManager already holds the restored list fragments.
        // Reusing them avoids a second, detached instance, and the listeners below are then
        // attached to whichever instance is in use.
        mViewersFragment = findRestoredChild(StreamViewersListFragment.class);
        if(mViewersFragment == null) {
            mViewersFragment = new StreamViewersListFragment();
        }
        // Listeners set before onCreate could not be attached because the children were null at
        // the time; they are attached now.
        setupViewerOptionsClickListener();
        setupViewerRowClickListener();

        mMutedViewersFragment = findRestoredChild(StreamMutedViewersListFragment.class);
        if(mMutedViewersFragment == null) {
            mMutedViewersFragment = new StreamMutedViewersListFragment();
        }
        setupMutedOptionsClickListener();
        setupMutedRowClickListener();

        // Applies a stream that was set before the child fragments existed.
        if(mStream != null) {
            mViewersFragment.setStream(mStream);
            mMutedViewersFragment.setStream(mStream);
        }

        // Rebuilt on every onCreate. With the flag false it holds one page, so the pager shows a
        // single tab.
        mFragments = new ArrayList<>();
        mFragments.add(VIEWER_LIST_INDEX, mViewersFragment);
        if (mShowMutedViewers) {
            mFragments.add(MUTED_VIEWER_LIST_INDEX, mMutedViewersFragment);
        }
        mOnPageChangedListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lazy setup: a page is initialized only the first time it is selected, and the
                // isInitialized guard stops later selections from repeating it.
                if (!mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

    }

    @Override
    public void setUserMuteStatus(Membership membership, boolean isMuted) {
        // Does nothing before onCreate. Afterwards it forwards to every child that implements the
        // interface, so both tabs reflect the new mute state.
        if(mFragments == null) {
            return;
        }
        for(BaseDalradorFragment fragment : mFragments) {
            if(fragment instanceof UserStreamMutedStatus)
                ((UserStreamMutedStatus)fragment).setUserMuteStatus(membership, isMuted);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manage_stream_viewers, container, false);
        mContainerLayout = v.findViewById(R.id.manage_stream_viewers_container);

        // In landscape the container is inset horizontally by a tenth of screenWidthDp, truncated;
        // for example, 731 gives 73 on the left and 73 on the right. The cast expects FrameLayout
        // params, and a match-parent set is created if none exist yet.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mContainerLayout.getLayoutParams();
            if(params == null) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                );
            }

            params.setMargins(
                    (int) (0.1 * getResources().getConfiguration().screenWidthDp),
                    0,
                    (int) (0.1 * getResources().getConfiguration().screenWidthDp),
                    0
            );
            mContainerLayout.setLayoutParams(params);
        }

        // Uses the child fragment manager and the shared mFragments. With this behavior, only the
        // visible page is moved to the resumed state.
        mPagerAdapter = new ManageStreamViewersFragmentAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments);

        mCloseIcon = v.findViewById(R.id.manage_stream_viewers_close_icon);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, with the current dialog, and dismiss follows.
                if(mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(getDialog());
                }
                ManageStreamViewersFragment.this.dismiss();
            }
        });
        mTabLayout = v.findViewById(R.id.manage_stream_viewers_tab_layout);
        mViewPager = v.findViewById(R.id.manage_stream_viewers_view_pager);

        mViewPager.addOnPageChangeListener(mOnPageChangedListener);
        // The limit equals the page count, so every tab stays alive when off screen; for example,
        // 2 pages give a limit of 2.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(mPagerAdapter);
        // Tab labels are taken from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        // initialize the initially shown page once the pager is laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // ViewPager does not call onPageSelected for the page it starts on, so this manual
                // call is what initializes it. The guard in onPageSelected keeps it from
                // initializing a page twice.
                mOnPageChangedListener.onPageSelected(mViewPager.getCurrentItem());
            }
        }, 300);

        return v;
    }

    /**
     * Searches only the viewers tab. Returns null before onCreate has created that fragment.
     */
    public Membership getMembershipById(int userId) {
        if(mViewersFragment != null) {
            return mViewersFragment.getViewerMembershipById(userId);
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built here with its own transparent theme, so the visible sheet uses this
        // style.
        BottomSheetDialog dialog = new BottomSheetDialog(getLifecycleActivity(), R.style.TransparentBottomSheetDialogTheme);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog)dialogInterface;
                // The sheet view exists only once the dialog is shown, so full height and the
                // state callback are set up here.
                setupFullHeight(d);
                BottomSheetBehavior
                        .from((FrameLayout)d.findViewById(com.google.android.material.R.id.design_bottom_sheet))
                        .addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                DLog.i("ONSTATECHANGED WITH STATE: " + newState);
                                // Swiping the sheet fully down counts as closing: the listener is
                                // notified, then the fragment is dismissed.
                                if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                                    if(mOnDialogDismissListener != null) {
                                        mOnDialogDismissListener.onDismiss(d);
                                    }
                                    ManageStreamViewersFragment.this.dismiss();
                                }
                            }

                            @Override
                            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                            }
                        });
            }
        });

        // Cancel, such as back press or an outside touch, only notifies the listener; this method
        // does not call dismiss itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DLog.i("ONCANCEL FOR DIALOG");
                if(mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(dialogInterface);
                }
            }
        });
        return dialog;
    }

    /**
     * Makes the sheet as tall as the window in pixels and opens it expanded. setSkipCollapsed
     * makes a downward drag skip the collapsed state, which leads to the hidden state handled in
     * onCreateDialog.
     */
    private void setupFullHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = (FrameLayout)dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if(bottomSheet != null) {
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            int windowHeight = getWindowHeight();
            if(params != null) {
                params.height = windowHeight;
                bottomSheet.setLayoutParams(params);
            }
            BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            behaviour.setSkipCollapsed(true);
        }
    }

    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Stores the stream for onCreate and pushes it to any child fragment that already exists.
     */
    public void setStream(Stream stream) {
        mStream = stream;
        if(mViewersFragment != null) {
            mViewersFragment.setStream(mStream);
        }
        if(mMutedViewersFragment != null) {
            mMutedViewersFragment.setStream(mStream);
        }
    }

    /**
     * Returns this for chaining. Before onCreate it only sets the flag. Afterwards, showing
     * appends the muted fragment when the list holds only the viewers tab, for example turning
     * [viewers] into [viewers, muted]; hiding removes index 1. The pager is then told to refresh.
     */
    public ManageStreamViewersFragment setShowMutedViewers(boolean show) {
        mShowMutedViewers = show;
        if(mFragments != null) {
            if (mShowMutedViewers) {
                if (mFragments.size() <= MUTED_VIEWER_LIST_INDEX || mFragments.get(MUTED_VIEWER_LIST_INDEX) == null) {
                    mFragments.add(mMutedViewersFragment);
                    mPagerAdapter.notifyDataSetChanged();
                }
            } else {
                if (mFragments.size() > MUTED_VIEWER_LIST_INDEX && mFragments.get(MUTED_VIEWER_LIST_INDEX) != null) {
                    mFragments.remove(MUTED_VIEWER_LIST_INDEX);
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        }
        return this;
    }

    /**
     * Each setup method wraps the caller's listener in the child's own listener type. The inner
     * null check reads the field at click time, so if the field later becomes null the wrapper
     * already attached to the child does nothing.
     */
    protected void setupMutedOptionsClickListener() {
        if(mMutedOptionsClickListener != null && mMutedViewersFragment != null) {
            mMutedViewersFragment.setOptionsClickListener(new StreamMutedViewersListFragment.OptionsClickListener() {

                @Override
                public void onOptionsClick(Membership membership) {
                    if(mMutedOptionsClickListener != null) {
                        mMutedOptionsClickListener.onOptionsClick(membership);
                    }
                }
            });
        }
    }

    protected void setupViewerOptionsClickListener() {
        if(mViewerOptionsClickListener != null && mViewersFragment != null) {
            mViewersFragment.setOptionsClickListener(new StreamViewersListFragment.OptionsClickListener() {
                @Override
                public void onOptionsClick(Membership membership) {
                    if(mViewerOptionsClickListener != null) {
                        mViewerOptionsClickListener.onOptionsClick(membership);
                    }
                }
            });
        }
    }

    protected void setupMutedRowClickListener() {
        if(mMutedRowClickListener != null && mMutedViewersFragment != null) {
            StreamMutedViewersListFragment.RowClickListener listener =
                    new StreamMutedViewersListFragment.RowClickListener() {
                        @Override
                        public void onRowClick(Membership membership) {
                            if(mMutedRowClickListener != null) {
                                mMutedRowClickListener.onRowClick(membership);
                            }
                        }
                    };
            mMutedViewersFragment.setRowClickListener(listener);
        }
    }
    protected void setupViewerRowClickListener() {
        if(mViewerRowClickListener != null && mViewersFragment != null) {

            StreamViewersListFragment.RowClickListener listener =
                    new StreamViewersListFragment.RowClickListener() {
                        @Override
                        public void onRowClick(Membership membership) {
                            if(mViewerRowClickListener != null) {
                                mViewerRowClickListener.onRowClick(membership);
                            }
                        }
                    };
            mViewersFragment.setRowClickListener(listener);
        }
    }
    /**
     * Titles are resolved through the application context.
     */
    protected String getAppContextString(int stringId) {
        return Dalrador.getAppContext().getString(stringId);
    }

    /**
     * Returns the first fragment of the given class among the child FragmentManager's fragments,
     * or null if there is none.
     */
    private <T extends Fragment> T findRestoredChild(Class<T> type) {
        for(Fragment fragment : getChildFragmentManager().getFragments()) {
            if(type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /* set options on viewer tab */
    public void setViewerOptionsClickListener(ViewersOptionsClickListener listener) {
        mViewerOptionsClickListener = listener;
        setupViewerOptionsClickListener();
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void addOnDialogDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDialogDismissListener = listener;
    }
    /* set row clicks for viewer tab */
    public void setViewerRowClickListener(ViewersRowClickListener listener) {
        mViewerRowClickListener = listener;
        setupViewerRowClickListener();
    }

    /* for muted options */
    public void setMutedOptionsClickListener(MutedViewersOptionsClickListener listener) {
        mMutedOptionsClickListener = listener;
        setupMutedOptionsClickListener();
    }

    /* for muted viewers */
    public void setMutedRowClickListener(MutedViewersRowClickListener listener) {
        mMutedRowClickListener = listener;
        setupMutedRowClickListener();
    }

    /**
     * This overload of the interface is left empty; mute updates are forwarded only through the
     * Membership-based method.
     */
    @Override
    public void setUserMuteStatus(int userId, String name, boolean isMuted) {

    }

    /**
     * The activity this fragment is attached to, or null while it is detached.
     */
    public FragmentActivity getLifecycleActivity() {
        // Returns getActivity(), which onCreateDialog uses to build the BottomSheetDialog.
        return getActivity();
    }
}
