/*
 * Abstract base for the RecyclerView view holders here: it logs each construction under the
 * concrete subclass's canonical name, and every subclass binds its row through setData(Object).
 */
package com.dalrador.androidnative.core.viewholders;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);

        Log.d(this.getClass().getCanonicalName(), "LifeCycle: BaseViewHolder");
    }

    public abstract void setData(Object data) throws ClassCastException;
}
