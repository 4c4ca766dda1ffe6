/*
 * Vertical LinearLayoutManager whose vertical scrolling can be switched off at runtime.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager
{
    private boolean mScrollEnabled = true;

    public void setScrollEnabled(boolean enable)
    {
        mScrollEnabled = enable;
    }

    public CustomLinearLayoutManager(Context context)
    {
        super(context);
    }

    @Override
    public boolean canScrollVertically()
    {
        // While disabled this reports false, so RecyclerView ignores vertical scroll gestures;
        // otherwise the usual orientation check applies.
        return mScrollEnabled && super.canScrollVertically();
    }
}
