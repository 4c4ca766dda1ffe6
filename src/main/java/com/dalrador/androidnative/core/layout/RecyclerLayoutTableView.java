/*
 * Builds a scrollable table: a layout is inflated that holds a recycler layout whose rows sit in a
 * horizontal scroll view, a separate header scroll view, and a load-more button inside a
 * constraint layout. Two scroll listeners keep the header and content horizontally in step by
 * calling scrollTo on each other. A vertical scroll listener slides the load-more button up into
 * view when the list comes to rest at its last row, and slides it out again on a later idle state.
 * The slide is done by changing the button's constraints under a short transition. Subclasses set
 * mAdapter and then call finishViewInit to attach it.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.LoadMoreButtonView;
import com.dalrador.androidnative.core.views.NoContentView;

import java.util.ArrayList;

public class RecyclerLayoutTableView extends FrameLayout {
    private static final String TAG = RecyclerLayoutTableView.class.getSimpleName();

    protected HorizontalScrollView mContentScrollView;
    protected HorizontalScrollView mHeaderScrollView;
    protected RecyclerLayoutHorizontalScroll mRecyclerLayoutView;
    protected LoadMoreButtonView mLoadMoreButtonView;
    protected NoContentView noContentView;
    protected RecyclerView.Adapter<BaseViewHolder> mAdapter;
    protected ArrayList<Object> mDataset;
    protected View.OnClickListener mOnLoadMoreClickListener;
    protected CustomConstraintLayout mConstraintLayout;
    /**
     * Reused for every show and hide, but it is re-cloned from the live layout each time, so no
     * constraint state carries over between calls.
     */
    protected final ConstraintSet mConstraintSet = new ConstraintSet();
    protected boolean isLoadMoreClickable = true;
    protected boolean mMoreToLoad = true;
    /**
     * True while the scroll listener has not shown the button. showLoadMoreButton's caller in the
     * listener sets it false, and every hide sets it back to true.
     */
    boolean mAtBottomFirstTime = true;
    /**
     * Time of the listener's last show or hide, used to hold off a hide until 1000 ms after a
     * show.
     */
    protected long mLoadMoreButtonTimeStamp;
    /**
     * Static and not final, so a change here alters the slide duration for every instance.
     */
    protected static int SHOW_MORE_TRANSITION_TIME_MS = 100;

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mRecyclerLayoutView.getSwipeRefreshLayout();
    }

    public NoContentView getNoContentView() {
        return noContentView;
    }

    /**
     * Only this constructor calls initView directly; the attribute constructors go through the
     * overridable initAttrs, which by default does the same.
     */
    public RecyclerLayoutTableView(Context context) {
        super(context);
        initView();
    }

    public RecyclerLayoutTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RecyclerLayoutTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public void setSwipeRefreshLayout(boolean enable) {
    }

    /**
     * Does nothing unless the RecyclerView's layout manager is a LinearLayoutManager. The delayed
     * transition must begin before the constraints change so that the change is animated rather
     * than applied at once.
     */
    public void showLoadMoreButton() {
        RecyclerView.LayoutManager manager = mRecyclerLayoutView.getRecyclerView().getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int itemCount = ((LinearLayoutManager) manager).getItemCount();
            Transition transition = new AutoTransition();
            transition.setDuration(SHOW_MORE_TRANSITION_TIME_MS);
            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);

            mConstraintSet.clone(mConstraintLayout);
            // Dropping the top anchor and pinning the button's bottom to the layout's bottom moves
            // it inside the visible area.
            mConstraintSet.clear(mLoadMoreButtonView.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(mLoadMoreButtonView.getId(), ConstraintSet.BOTTOM, mConstraintLayout.getId(), ConstraintSet.BOTTOM);

            mConstraintSet.applyTo(mConstraintLayout);

            // Jumps to the last row so that it stays in view after the button has moved in.
            mRecyclerLayoutView.getRecyclerView().scrollToPosition(itemCount - 1);
        }
    }

    public void hideLoadMoreButton() {
        Transition transition = new AutoTransition();
        transition.setDuration(SHOW_MORE_TRANSITION_TIME_MS);
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);

        mConstraintSet.clone(mConstraintLayout);
        // The reverse of showLoadMoreButton: the button's top is tied to the layout's bottom,
        // which parks it just below the visible edge.
        mConstraintSet.clear(mLoadMoreButtonView.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.connect(mLoadMoreButtonView.getId(), ConstraintSet.TOP, mConstraintLayout.getId(), ConstraintSet.BOTTOM);

        mConstraintSet.applyTo(mConstraintLayout);
        // Lets the next arrival at the bottom show the button again.
        mAtBottomFirstTime = true;
    }
    /**
     * Passing false hides the button at once and stops the scroll listener from showing it.
     * Passing true only re-enables the listener; it does not show the button.
     */
    public void setMoreToLoad(boolean moreToLoad) {
        mMoreToLoad = moreToLoad;
        if (!moreToLoad)
            hideLoadMoreButton();
    }

    /**
     * The lookups depend on the ids in the inflated layout. The content scroll view comes from the
     * recycler layout and is null-checked below, so header syncing is skipped when it is absent.
     */
    protected void initView(){
        inflate(getContext(), R.layout.recycler_layout_table_view, this);

        mRecyclerLayoutView = findViewById(R.id.recycler_table_view_recycler_layout_view);
        mHeaderScrollView = findViewById(R.id.recycler_table_view_header_scrollview);
        mLoadMoreButtonView = findViewById(R.id.recycler_table_view_load_more_button);
        noContentView = findViewById(R.id.recycler_layout_horizontal_no_content_view_2);

        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerLayoutView.getRecyclerView().setLayoutManager(layoutManager);
        mRecyclerLayoutView.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator)mRecyclerLayoutView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mContentScrollView = mRecyclerLayoutView.getScrollview();

        mConstraintLayout = (CustomConstraintLayout) findViewById(R.id.recycler_table_view_header_constraint_layout);
        // Clears any refresh listener, so a pull gesture triggers no callback here.
        mRecyclerLayoutView.getSwipeRefreshLayout().setOnRefreshListener(null);

        // Gives the first hide check a base time.
        mLoadMoreButtonTimeStamp = System.currentTimeMillis();
        mRecyclerLayoutView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 rows, the list settles with row 19 fully visible and the flag
                // true, so the button is shown and the time is stamped. On any later idle state at
                // least 1000 ms after that, the button is hidden and the flag is reset. An earlier
                // idle state does nothing. An empty list reports -1 for both values, so it counts
                // as being at the bottom.
                RecyclerView.LayoutManager manager = mRecyclerLayoutView.getRecyclerView().getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int itemCount = 0;

                    itemCount = ((LinearLayoutManager)manager).getItemCount();
                    int lastVisiblePosition = ((LinearLayoutManager)manager).findLastCompletelyVisibleItemPosition();
                    // Show the button once on reaching the bottom; hide it again on a later idle state
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mMoreToLoad){
                        if (lastVisiblePosition >= itemCount - 1 && mAtBottomFirstTime) {
                            showLoadMoreButton();
                            mAtBottomFirstTime = false;
                            mLoadMoreButtonTimeStamp = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() >= mLoadMoreButtonTimeStamp + 1000){
                            mAtBottomFirstTime = true;
                            hideLoadMoreButton();
                            mLoadMoreButtonTimeStamp = System.currentTimeMillis();
                        }
                    }
                }
            }
        });
        if (mContentScrollView != null) {
            mContentScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int scrolloldX, int oldScrollY) {
                    // Scrolling the other view fires its listener, which scrolls this one back to
                    // the same position. View only reports real changes, so the echo stops there.
                    mHeaderScrollView.scrollTo(scrollX, scrollY);
                }
            });
        }

        mHeaderScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mContentScrollView != null) {
                    mContentScrollView.scrollTo(scrollX, scrollY);
                }
            }
        });
    }

    public RecyclerView.Adapter<BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    /**
     * mAdapter must be set before this call, otherwise a null adapter is attached.
     */
    protected void finishViewInit() {
        mRecyclerLayoutView.getRecyclerView().setAdapter(mAdapter);
    }

    public void setOnLoadMoreClickListener(View.OnClickListener onClickListener){
        this.mOnLoadMoreClickListener = onClickListener;
        addClickListenerToLoadMoreButton();
    }

    protected void addClickListenerToLoadMoreButton() {
        if (mLoadMoreButtonView != null)
            mLoadMoreButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnLoadMoreClickListener != null) {
                        mOnLoadMoreClickListener.onClick(mLoadMoreButtonView);
                    }
                }
            });
    }

    /**
     * Disabling removes only the button's click handler. The stored listener is kept, so enabling
     * again restores it.
     */
    public void setShowLoadMoreClickable(boolean enable){
        if (enable)
            addClickListenerToLoadMoreButton();
        else if (mLoadMoreButtonView != null)
            mLoadMoreButtonView.setOnClickListener(null);
    }

    public void setLoadMoreButtonVisibility(int visibility){
        if (mLoadMoreButtonView != null) {
            mLoadMoreButtonView.setVisibility(visibility);
        }
    }

    /**
     * The attributes are not read. Subclasses can override this to read them, but they must still
     * call initView.
     */
    protected void initAttrs(AttributeSet attrs) {
        initView();
    }

    protected HorizontalScrollView getHeaderView() {
        return mHeaderScrollView;
    }
    public void resetHeaderScrollViewPosition() {
        if (mHeaderScrollView != null) {
            mHeaderScrollView
                    .scrollTo(0,0);
        }
    }

    /**
     * Any earlier header is removed first, because a scroll view holds a single child.
     */
    public void setHeaderViewContent(View header) {
        mHeaderScrollView.removeAllViews();
        mHeaderScrollView.addView(header);
        mHeaderScrollView.setVisibility(View.VISIBLE);
    }

    public void setDataVisibility(int visibility) {
        if (mRecyclerLayoutView != null) {
            mRecyclerLayoutView.setVisibility(visibility);
        }
    }

    public RecyclerLayoutHorizontalScroll getRecyclerLayoutHorizontalView() {
        return mRecyclerLayoutView;
    }
}
