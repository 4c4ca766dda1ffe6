/*
 * Abstract recycler fragment base that keeps a group id, which stays at -1 until setData stores
 * one.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.models;

import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;

public abstract class GroupRecyclerViewFragment extends RecyclerDalradorFragment {
    int mGroupId = -1;

    public void setData(int groupId) {
        this.mGroupId = groupId;
    }
}
