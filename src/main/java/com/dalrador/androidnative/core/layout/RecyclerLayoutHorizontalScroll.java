/*
 * Wraps a RecyclerView inside a HorizontalScrollView and a SwipeRefreshLayout, with an
 * OverlayLoader and a NoContentView layered in the same FrameLayout. Each constructor ends in
 * initView, which inflates the layout, finds the children, applies the attribute values read by
 * initAttrs, and attaches a vertical PreCachingLayoutManager. Pagination runs through the scroll
 * listener added by registerEventListeners, which calls RecyclerLayoutListener.onNextPage near the
 * end of the list. The mLoadingData and mPaginationEnded flags gate those calls, and the caller is
 * expected to reset them through their setters. Setters for the empty-state text push changes to
 * the NoContentView through updateNoContentView.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.interfaces.RecyclerLayoutListener;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.views.NoContentView;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.github.clans.fab.FloatingActionButton;

/**
 * Custom UI layout that works with a RecyclerView to provide OverlayLoader, Pull-to-update, no-content-message
 * Pagination. The attributes of this view can be set directly via XML as well as programmatically.
 *
 *
 * XML Usage:
 *      <com.dalrador.androidnative.core.layout.RecyclerLayoutHorizontalScroll
 *          android:id="@+id/task_fragment_recycler_layout"
 *          xmlns:app="http://schemas.android.com/apk/res-auto"
 *          app:recyclerViewLeft="10"
 *          app:recyclerViewRight="10"
 *          app:recyclerViewTop="10"
 *          app:recyclerViewBottom="10" />
 */
public class RecyclerLayoutHorizontalScroll extends FrameLayout {

    //Child Composite Views
    protected RecyclerView mRecyclerView;
    /**
     * Returned by getScrollview so callers can control horizontal scrolling of the wrapped list.
     */
    HorizontalScrollView mScrollview;
    protected PreCachingLayoutManager mRecyclerViewManager;
    protected OverlayLoader mOverlayLoader;
    protected NoContentView mNoContentView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    //Recycler Config
    protected final int RECYCLER_CACHE_SIZE = 10;
    protected final int LOAD_LIMIT = 10;
    /**
     * Number of items before the end of the adapter at which the next page is requested.
     */
    protected final int PAGINATION_BUFFER = 8;

    //Properties
    protected float mRecyclerPaddingLeft;
    protected float mRecyclerPaddingRight;
    protected float mRecyclerPaddingTop;
    protected float mRecyclerPaddingBottom;
    protected boolean mTabFragmentMode;

    //State Variables
    protected boolean mPaginationEnded = false;
    /**
     * Set to true just before onNextPage is called, so one page request cannot fire twice; only
     * setLoadingData(false) clears it again.
     */
    protected boolean mLoadingData = false;
    /**
     * When false, the pagination scroll listener removes itself on its next scroll event, so
     * setting this back to true later does not re-enable it without another registerEventListeners
     * call.
     */
    protected boolean mShouldMonitorScrollEvents = true;
    protected boolean mRecyclerUseDarkOverlayLoader = false;

    //Interactions
    protected RecyclerLayoutListener mListener;
    protected NoContentActionButtonListener mNoContentActionButtonListener;

    //NoContent View Info
    protected String mNoContentTitle;
    protected String mNoContentMessage;
    protected String mNoContentButtonText;
    protected int mNoContentImageResource;
    protected int mNoContentImageTintResource;
    protected boolean mShouldNoContentFillViewport;

    //Record most recent visible element position
    protected int mPreviousVisibleItem = 0;

    /**
     * Compared against -1 in initView to decide whether a background colour was configured.
     */
    protected int mNoContentBackgroundColor;
    protected int mNoContentMessageTextColor;


    /*
    **General Overrides
    ************************************************************* */
    public RecyclerLayoutHorizontalScroll(Context context) {
        super(context);
        // The image and colour fields use -1 as the "not set" marker, which initView and
        // updateNoContentView check. The padding fields stay at 0, so applyRecyclerViewAttrs sets
        // zero margins.
        mNoContentImageResource = -1;
        mNoContentImageTintResource = -1;
        mNoContentMessageTextColor = -1;
        initView();
    }

    /**
     * XML inflation path: attributes are read first, and initAttrs then builds the view.
     */
    public RecyclerLayoutHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RecyclerLayoutHorizontalScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public RecyclerLayoutHorizontalScroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs);
    }


    /*
    **Initialization
    ************************************************************* */

    /**
     * Get custom attributes
     */
    protected void initAttrs(AttributeSet attrs) {
        //Get custom view styleable attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecyclerLayout);
        // Without a TypedArray, the view is still built from the field defaults.
        if (a == null) {
            initView();
            return;
        }

        // The (int) cast applies to the float before the multiply by Dalrador.mDensity. For
        // example, 10.5 with a density of 2 gives (int) 10.5 = 10, then 10 * 2 = 20.0.
        try {
            //Recycler padding
            mRecyclerPaddingLeft = ((int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewLeft, -1) * Dalrador.mDensity);
            mRecyclerPaddingRight = ((int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewRight, -1) * Dalrador.mDensity);
            mRecyclerPaddingTop = ((int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewTop, -1) * Dalrador.mDensity);
            mRecyclerPaddingBottom = ((int) a.getFloat(R.styleable.RecyclerLayout_recyclerViewBottom, -1) * Dalrador.mDensity);

            //NoContentView configuration
            mNoContentTitle = a.getString(R.styleable.RecyclerLayout_recyclerNoContentTitle);
            mNoContentMessage = a.getString(R.styleable.RecyclerLayout_recyclerNoContentMessage);
            mNoContentButtonText = a.getString(R.styleable.RecyclerLayout_recyclerNoContentButtonText);
            mNoContentImageResource = a.getResourceId(R.styleable.RecyclerLayout_recyclerNoContentImage, -1);
            mNoContentImageTintResource = a.getResourceId(R.styleable.RecyclerLayout_recyclerNoContentImageTint, -1);

            //Style configuration
            mRecyclerUseDarkOverlayLoader = a.getBoolean(R.styleable.RecyclerLayout_recyclerUseDarkOverlayLoader, false);
            // The empty-state view fills the viewport unless the XML turns this off or tab
            // fragment mode overrides it.
            mShouldNoContentFillViewport = a.getBoolean(R.styleable.RecyclerLayout_recyclerNoContentFillViewport, true);

            mNoContentBackgroundColor = a.getColor(R.styleable.RecyclerLayout_recyclerBackgroundColor, -1);
            // Read as a resource id rather than a colour value, and passed unchanged to
            // NoContentView.setMessageTextColor.
            mNoContentMessageTextColor = a.getResourceId(R.styleable.RecyclerLayout_recyclerNoContentMessageTextColor, -1);

        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
        // Called only after every field is filled, because initView reads those fields to
        // configure the children.
        initView();
    }

    public HorizontalScrollView getScrollview() {
        return mScrollview;
    }

    /**
     * Initialize view components and properties
     *
     */
    protected void initView()
    {
        // Inflates with this as root, so the children exist in this FrameLayout before any
        // findViewById below.
        inflate(getContext(), R.layout.recycler_layout_horizontal_scroll, this);

        //View references
        mOverlayLoader = (OverlayLoader) findViewById(R.id.recycler_layout_horizontal_overlay_loader);
        // Relies on initAttrs having run first. The Context-only constructor never sets this, so
        // it gets the default light loader.
        if (mRecyclerUseDarkOverlayLoader) {
            mOverlayLoader.setOverlayBackgroundColor(getResources().getColor(R.color.black));
        }
        mScrollview = (HorizontalScrollView) findViewById(R.id.recycler_layout_horizontal_recycler_view_scrollview);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout_horizontal_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_layout_horizontal_recycler_view_pull_refresh);
        mNoContentView = (NoContentView) findViewById(R.id.recycler_layout_horizontal_no_content_view);

        //Set background color for no content view
        if (mNoContentBackgroundColor != -1) {
            mNoContentView.setBackgroundColor(mNoContentBackgroundColor);
        }

        //Set message text color for no content view
        if (mNoContentMessageTextColor != -1) {
            mNoContentView.setMessageTextColor(mNoContentMessageTextColor);
        }

        //Image resource
        Drawable image = null;
        if (mNoContentImageResource != -1) {
            image = getResources().getDrawable(mNoContentImageResource);
        }
        // updateNoContentView on the next line repeats this same setData call with the same
        // values.
        mNoContentView.setData(mNoContentTitle, mNoContentMessage, mNoContentButtonText, image);
        this.updateNoContentView();
        // The wrapper reads mNoContentActionButtonListener when the button is clicked, so a
        // listener set later through setNoContentActionButtonListener still receives clicks. A
        // null listener makes the click do nothing.
        mNoContentView.setListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                if (mNoContentActionButtonListener != null) {
                    mNoContentActionButtonListener.onButtonClicked();
                }
            }
        });

        //Image tint
        if (mNoContentImageTintResource != -1) {
            mNoContentView.setImageTint(mNoContentImageTintResource);
        }


        //Apply shared properties
        applyRecyclerViewAttrs();
        // Must run after mNoContentView is found, because the method does nothing while that
        // reference is null.
        applyTabFragmentModeProperties();
        mRecyclerViewManager = new PreCachingLayoutManager(getContext());
        // The list itself scrolls vertically; horizontal scrolling comes from the enclosing
        // HorizontalScrollView.
        mRecyclerViewManager.setOrientation(LinearLayoutManager.VERTICAL);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            // Extra layout space is twice the screen height. For example, a 1920-pixel-tall
            // display gives 3840. If no WindowManager is returned, no extra space is set.
            mRecyclerViewManager.setExtraLayoutSpace(metrics.heightPixels * 2);
        }
        mRecyclerView.setLayoutManager(mRecyclerViewManager);
        // Keeps up to RECYCLER_CACHE_SIZE (10) off-screen item views for reuse.
        mRecyclerView.setItemViewCacheSize(RECYCLER_CACHE_SIZE);

        //Initialize
        finishViewInit();
    }

    /**
     * initView does not call this, so pagination begins only once this method has been called.
     * Each call adds another listener.
     */
    protected void registerEventListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (!mShouldMonitorScrollEvents) {
                    mRecyclerView.removeOnScrollListener(this);
                    return;
                }

                // With no listener set, scroll events are ignored but the listener stays attached.
                if (mListener != null) {
                    int visibleItemCount = mRecyclerViewManager.getChildCount();
                    int totalItemCount = mRecyclerViewManager.getItemCount();
                    int firstVisibleItem = mRecyclerViewManager.findFirstVisibleItemPosition();

                    // Requests a page when the last visible position reaches within
                    // PAGINATION_BUFFER of the end. For example, 5 visible items from position 10
                    // in 20 items gives 15 >= 12, so a page is requested. The firstVisibleItem >=
                    // 0 test skips the -1 that the layout manager returns when nothing is visible.
                    if (!mLoadingData && !mPaginationEnded && ((visibleItemCount + firstVisibleItem) >= (totalItemCount - PAGINATION_BUFFER) && firstVisibleItem >= 0)) {
                        //RecyclerView is near the end of list, so request the next page
                        mLoadingData = true;
                        mListener.onNextPage();
                    }
                }
            }
        });
    }

    /*
    * Accessors
    *****************************************************/

    public boolean getPaginationEnded() {
        return mPaginationEnded;
    }

    /**
     * Sets state of pagination ended and disables pull to refresh
     */
    public void setPaginationEnded(boolean ended) {
        // Passing false clears the flag but does not re-enable pull-to-refresh, which a previous
        // true call turned off.
        mPaginationEnded = ended;
        if (ended) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }


    /*
    * Config Helpers
    ***************************************************** */

    /**
     * Finish Recycler View Initialization
     */
    protected void finishViewInit() {

        //Config pull-to-refresh
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_500, R.color.primary_700, R.color.primary_300);
    }

    /**
     * Apply recycler view attrs
     */
    protected void applyRecyclerViewAttrs() {
        // A ClassCastException is only printed, leaving the RecyclerView's previous layout params
        // in place.
        try {
            // Starts from fresh FrameLayout params, so margins not set below are 0, and any width
            // or height from the inflated XML is replaced.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Only values other than the -1 marker become margins. Each float is truncated to
            // whole pixels.
            if (mRecyclerPaddingLeft != -1) {
                params.leftMargin = (int) mRecyclerPaddingLeft;
            }
            if (mRecyclerPaddingRight != -1) {
                params.rightMargin = (int) mRecyclerPaddingRight;
            }
            if (mRecyclerPaddingTop != -1) {
                params.topMargin = (int) mRecyclerPaddingTop;
            }
            if (mRecyclerPaddingBottom != -1) {
                params.bottomMargin = (int) mRecyclerPaddingBottom;
            }
            mRecyclerView.setLayoutParams(params);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply a list of properties specific to TAB FRAGMENT MODE
     */
    protected void applyTabFragmentModeProperties() {

        // Only this null check protects against an early call. The cast below assumes
        // FrameLayout.LayoutParams on the no-content view.
        if (mNoContentView != null) {
            // Tab mode clears the fill flag itself, so setTabFragmentMode(false) afterwards does
            // not restore fill-viewport behaviour.
            if (mTabFragmentMode) {
                mShouldNoContentFillViewport = false; //Need to make FILL VIEWPORT false
            }
            //NoContentView layout
            if (mShouldNoContentFillViewport) {
                // The height is changed in place and then set again so the view is laid out with
                // the new height.
                LayoutParams params = (LayoutParams) mNoContentView.getLayoutParams();
                params.height = LayoutParams.MATCH_PARENT;
                mNoContentView.setLayoutParams(params);
            } else {
                LayoutParams params = (LayoutParams) mNoContentView.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                mNoContentView.setLayoutParams(params);
            }
            // Keeps NoContentView's own setting the same as the height chosen above.
            mNoContentView.setShouldFillViewport(mShouldNoContentFillViewport);
        }
    }

    /*
    * View Interaction Helpers
    ********************************************************** */
    public void showLoader() {
        mOverlayLoader.show();
    }

    public void hideLoader() {
        mOverlayLoader.hide();
    }

    /**
     * Callers read this to know whether a page request from the scroll listener is still pending.
     */
    public boolean isLoadingData() {
        return mLoadingData;
    }

    /**
     * Must be set back to false after each page loads, or the scroll listener will never request
     * another page.
     */
    public void setLoadingData(boolean loadingData) {
        mLoadingData = loadingData;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public LinearLayoutManager getRecyclerViewManager() {
        return mRecyclerViewManager;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Only the pagination listener reads this, and it checks for null on each scroll event.
     */
    public void setListener(RecyclerLayoutListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Setting this to false only takes effect on the next scroll event.
     */
    public void setShouldMonitorScrollEvents(boolean shouldMonitorScrollEvents) {
        mShouldMonitorScrollEvents = shouldMonitorScrollEvents;
    }

    /**
     * Changes visibility only. The contents come from the last setData call.
     */
    public void showNoContentView() {
        mNoContentView.setVisibility(VISIBLE);
    }

    public void hideNoContentView() {
        mNoContentView.setVisibility(GONE);
    }

    /**
     * Each text setter stores its field and then sends all the empty-state data to the view again.
     */
    public void setNoContentTitleText(String newMessage) {
        mNoContentTitle = newMessage;
        updateNoContentView();
    }

    public void setNoContentMessageText(String newMessage) {
        mNoContentMessage = newMessage;
        updateNoContentView();
    }

    public void setNoContentButtonText(String newButtonText) {
        mNoContentButtonText = newButtonText;
        updateNoContentView();
    }

    /**
     * Calls NoContentView to update data
     */
    public void updateNoContentView() {
        // The drawable is loaded from the resource id on every call, not cached.
        Drawable image = null;
        if (mNoContentImageResource != -1) {
            image = getResources().getDrawable(mNoContentImageResource);
        }
        mNoContentView.setData(mNoContentTitle, mNoContentMessage, mNoContentButtonText, image);
    }

    /**
     * If the user needs to modify the layout of the Recycler-no-content-view, provide access
     */
    public NoContentView getNoContentView() {
        return mNoContentView;
    }

    /**
     * Hide the action button of the no content view
     */
    public void hideNoContentViewActionButton() {
        mNoContentView.hideActionButton();
    }

    /**
     * Show the action button of the no content view
     */
    public void showNoContentViewActionButton() {
        mNoContentView.showActionButton();
    }

    /**
     * Set a listener for the no content views action button
     */
    public void setNoContentActionButtonListener(NoContentActionButtonListener listener) {
        // Read lazily by the wrapper listener installed in initView, so a null value simply
        // disables the button action.
        mNoContentActionButtonListener = listener;
    }

    /**
     * Couples the scrolling animation of this recycler with a fab. When scrolling
     * down, hide the FAB
     */
    public void coordinateScrollingWithFab(final FloatingActionButton fab) {

        // The layout manager type is checked once, when the listener is added, and the cast inside
        // onScrolled relies on that check.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // The first visible position is compared with the shared mPreviousVisibleItem
                    // field, so every FAB listener added by repeated calls reads and updates the
                    // same value.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                    // Moving forward hides the FAB, moving back shows it, and an unchanged
                    // position leaves it as is. For example, a previous value of 3 and a current
                    // value of 5 hides it; a current value of 2 shows it.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        fab.hide(true);
                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        fab.show(true);
                    }

                    //Update record of previous visible item
                    if (firstVisibleItem >= 0) {
                        // The -1 "no position" value is never stored, so an empty list does not
                        // reset the comparison base.
                        mPreviousVisibleItem = firstVisibleItem;
                    }
                }
            });
        }
    }

    /**
     * Determines if the layout uses tab fragment mode
     */
    public void setTabFragmentMode(boolean enabled) {
        // The new mode is applied at once, rather than waiting for the next initialization.
        mTabFragmentMode = enabled;
        applyTabFragmentModeProperties();
    }

}
