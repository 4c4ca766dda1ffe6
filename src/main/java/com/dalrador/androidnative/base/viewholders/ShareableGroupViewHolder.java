/*
 * Turns a list row into a picker. Tapping the ShareableGroupView serializes the bound
 * ShareableGroup to JSON and returns it as the hosting activity's result, and the activity then
 * finishes.
 */
package com.dalrador.androidnative.base.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.ShareableGroupView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.ShareableGroup;
import com.dalrador.androidnative.core.util.ContextUtils;

/**
 * View holder for a shareable group
 */

public class ShareableGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ShareableGroup mShareableGroup;
    public ShareableGroupView mShareableGroupView;

    public ShareableGroupViewHolder(View itemView) {
        super(itemView);
        mShareableGroupView = (ShareableGroupView) itemView;
        // The holder is its own click listener, so onClick reads whatever mShareableGroup the
        // latest setData stored.
        mShareableGroupView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // If no AppCompatActivity is found from the view's context, the tap does nothing.
        AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(view.getContext());

        if (appCompatActivity != null) {
            Intent returnIntent = new Intent();
            // The JSON goes under the extra key "data", so the receiving side has to read that
            // same key.
            returnIntent.putExtra("data", Dalrador.mGson.toJson(mShareableGroup));
            appCompatActivity.setResult(Activity.RESULT_OK, returnIntent);
            appCompatActivity.finish();
        }
    }

    public void setData(ShareableGroup data) {
        mShareableGroup = data;
    }
}
