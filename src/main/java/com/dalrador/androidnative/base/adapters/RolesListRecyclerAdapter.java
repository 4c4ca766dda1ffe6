/*
 * Lists roles as checkable rows, marking a row checked when the selected list holds a role with
 * the same id. Both lists are held by reference, so the caller's changes show on the next bind.
 * The listener given to setListener is passed to each row's view as it is bound.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.RoleTaggingRowSelectedListener;
import com.dalrador.androidnative.base.views.RoleView;
import com.dalrador.androidnative.core.models.Role;

import java.util.ArrayList;

public class RolesListRecyclerAdapter extends RecyclerView.Adapter<RolesListRecyclerAdapter.RoleViewHolder> {

    private ArrayList<Role> mDataset;
    private ArrayList<Role> mSelectedRoles;
    private RoleTaggingRowSelectedListener mListener;

    public RolesListRecyclerAdapter(ArrayList<Role> dataset, ArrayList<Role> selectedRoles) {
        mDataset = dataset;
        mSelectedRoles = selectedRoles;
    }

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoleViewHolder(new RoleView(parent.getContext()));
    }

    public void setListener(RoleTaggingRowSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RoleViewHolder holder, int position) {

        Role role = mDataset.get(position);

        // Linear scan of the selected list for every bound row, stopping at the first id match, so
        // duplicates in the selected list change nothing; an empty selected list leaves every row
        // unchecked.
        boolean checked = false;
        for (Role selectedRole : mSelectedRoles) {
            if (selectedRole.id == role.id) {
                checked = true;
                break;
            }
        }

        holder.setData(role, checked);

        // Set on every bind, so a listener set later reaches rows only as they are rebound; before
        // setListener is called this passes null.
        holder.mRoleView.setCheckToggleListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {

        RoleView mRoleView;

        RoleViewHolder(View v) {
            super(v);
            mRoleView = (RoleView) v;
        }

        public void setData(Role role, boolean checked) {

            mRoleView.setData(role , checked);
        }
    }
}
