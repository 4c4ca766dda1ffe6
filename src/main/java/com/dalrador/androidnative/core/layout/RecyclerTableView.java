/*
 * A simpler table view than the one above. It inflates a layout with its own RecyclerView inside a
 * horizontal content scroll view, plus a header scroll view and a load-more button. Horizontal
 * scrolling is mirrored between header and content by listeners that scrollTo each other.
 * Subclasses set mAdapter and call finishViewInit to attach it. The load-more listener is set
 * straight on the button, with no show or hide behaviour driven by scrolling.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.views.LoadMoreButtonView;

import java.util.ArrayList;

public class RecyclerTableView extends FrameLayout {
    private static final String TAG = RecyclerTableView.class.getSimpleName();

    protected HorizontalScrollView mContentScrollView;
    protected HorizontalScrollView mHeaderScrollView;
    protected LoadMoreButtonView mLoadMoreButtonView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAdapter;
    protected ArrayList<Object> mDataset;
    protected View.OnClickListener mOnLoadMoreClickListener;

    public RecyclerTableView(Context context) {
        super(context);
        initView();
    }

    public RecyclerTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RecyclerTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    protected void initView(){
        inflate(getContext(), R.layout.recycler_table_view, this);

        mRecyclerView = findViewById(R.id.recycler_table_view_recyclerview);
        // Unlike the other table view, neither scroll view is null-checked later, so the inflated
        // layout must contain both ids.
        mContentScrollView = findViewById(R.id.recycler_table_view_content_scrollview);
        mHeaderScrollView = findViewById(R.id.recycler_table_view_header_scrollview);
        mLoadMoreButtonView = findViewById(R.id.recycler_table_view_load_more_button);

        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        // Each side copies the other's offset. The return call lands on an unchanged position, so
        // it fires no further change and the pair does not loop.
        mContentScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int scrolloldX, int oldScrollY) {
                mHeaderScrollView.scrollTo(scrollX, scrollY);
            }
        });

        mHeaderScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mContentScrollView.scrollTo(scrollX, scrollY);
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Attaches whatever mAdapter holds at that moment, so subclasses must assign it first.
     */
    protected void finishViewInit() {
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The listener is set directly on the button, so passing null removes the click handler. The
     * button's listener is then whatever was passed, not a wrapper.
     */
    public void setOnLoadMoreClickListener(View.OnClickListener onClickListener){
        DLog.d(TAG, "setOnLoadMoreClickListener: onClickListener: " + onClickListener);
        DLog.d(TAG, "setOnLoadMoreClickListener: mLoadMoreButtonView: " + mLoadMoreButtonView);
        this.mOnLoadMoreClickListener = onClickListener;
        if (mLoadMoreButtonView != null)
            mLoadMoreButtonView.setOnClickListener(onClickListener);
    }

    public void setLoadMoreButtonVisibility(int visibility){
        if (mLoadMoreButtonView != null) {
            mLoadMoreButtonView.setVisibility(visibility);
        }
    }

    /**
     * Private here, unlike in RecyclerLayoutTableView, so subclasses cannot change how attributes
     * lead to initView.
     */
    private void initAttrs(AttributeSet attrs) {
        initView();
    }

    /**
     * Replaces the previous header, since a scroll view takes only one child.
     */
    public void setHeaderViewContent(View header) {
        mHeaderScrollView.removeAllViews();
        mHeaderScrollView.addView(header);
        mHeaderScrollView.setVisibility(View.VISIBLE);
    }
}
