/*
 * Binds a SelectorItem to a SimpleSelectorRow and lets the adapter set the row's selected state
 * separately from its data.
 */
package com.dalrador.androidnative.core.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.SimpleSelectorRow;

public class SimpleSelectorRowViewHolder extends BaseViewHolder {
    private SimpleSelectorRow mSimpleSelectorRow;

    public SimpleSelectorRowViewHolder(View itemView) {
        super(itemView);

        mSimpleSelectorRow = (SimpleSelectorRow) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // Items of any other type, and null, are skipped without a report, so the row keeps
            // what it showed before.
            if (data instanceof SelectorItem) {
                mSimpleSelectorRow.setData((SelectorItem) data);
            }
        } catch (ClassCastException exception) {
            RavenUtils.reportError(exception, null);
        }
    }

    /**
     * Independent of setData, so selection can change without rebinding the item.
     */
    public void setIsSelected(boolean isSelected) {
        mSimpleSelectorRow.setIsSelected(isSelected);
    }
}
