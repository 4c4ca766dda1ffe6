/*
 * RecyclerView holder that casts its item view to CheckinView once and passes each typed Checkin
 * straight to it; binding needs no cast, so nothing is reported here.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.CheckinView;
import com.dalrador.androidnative.core.models.Checkin;

/**
 * View holder for a checkin
 */

public class CheckinsViewHolder extends RecyclerView.ViewHolder {

    private CheckinView mCheckinView;

    public CheckinsViewHolder(View view) {
        super(view);
        mCheckinView = (CheckinView) view;
    }

    public void setData(Checkin data) {
        mCheckinView.setData(data);
    }
}
