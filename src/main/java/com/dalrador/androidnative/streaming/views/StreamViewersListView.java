/*
 * A LinearLayout whose three constructors only pass their arguments to the superclass, inflating
 * no layout and adding no children.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.streaming.adapters.OldStreamViewerListRecyclerAdapter;

import java.util.ArrayList;

public class StreamViewersListView extends LinearLayout {

    private static final int LOAD_LIMIT = 20;

    private OldStreamViewerListRecyclerAdapter mAdapter;


    private RecyclerLayout mRecyclerLayout;


    private Stream mStream;
    private int mStreamId;
    private int mGroupId = -1;
    private ArrayList<Membership> mDataset;

    /**
     * Page numbering starts at 1, not 0.
     */
    private int mCurrentPage = 1;

    public StreamViewersListView(@NonNull Context context) {
        super(context);
    }

    public StreamViewersListView(
        @NonNull Context context,
        @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
    }

    public StreamViewersListView(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
    }


}
