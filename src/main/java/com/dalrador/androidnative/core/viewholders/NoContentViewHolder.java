/*
 * Binds a NoContentModel to a NoContentView row. The constructor's cast fails at once on any other
 * view, and setData reports an item of another type instead of throwing.
 */
package com.dalrador.androidnative.core.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.NoContentView;

public class NoContentViewHolder extends BaseViewHolder {
    public NoContentView mNoContentView;

    public NoContentViewHolder(View itemView) {
        super(itemView);

        mNoContentView = (NoContentView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A null item passes this cast and reaches the view as null.
            NoContentModel parsedData = (NoContentModel) data;

            mNoContentView.setData(parsedData);
        } catch (ClassCastException exception) {
            RavenUtils.reportError(exception, null);
        }
    }
}
