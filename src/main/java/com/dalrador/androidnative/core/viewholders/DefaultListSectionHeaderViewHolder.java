/*
 * Binds the text of a DefaultListSectionHeader to a DefaultListSectionHeaderView row. It follows
 * the same check-then-report pattern as the footer holder: an item of the wrong type is reported
 * instead of bound, and no exception leaves setData.
 */
package com.dalrador.androidnative.core.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView;

import java.util.HashMap;

public class DefaultListSectionHeaderViewHolder extends BaseViewHolder {
    /**
     * Null if the constructor received some other kind of view; the catch block below then absorbs
     * the resulting NullPointerException.
     */
    private DefaultListSectionHeaderView mView;

    public DefaultListSectionHeaderViewHolder(View itemView) {
        super(itemView);

        if (itemView instanceof DefaultListSectionHeaderView) {
            mView = (DefaultListSectionHeaderView) itemView;
        }
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            if (data instanceof DefaultListSectionHeader) {
                DefaultListSectionHeader parsedData = (DefaultListSectionHeader) data;

                mView.setData(parsedData.getText());
            } else {
                // Extra context sent with the report: "was null." for a null item, otherwise the
                // item's simple class name.
                HashMap<String, String> additionalData = new HashMap<>();

                if (data == null) {
                    additionalData.put("data", "was null.");
                } else {
                    additionalData.put("data_type_simple_name", data.getClass().getSimpleName());
                }

                RavenUtils.reportError(
                        new Exception("Data was not of Type DefaultListSectionHeader."),
                        additionalData
                );
            }
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }
}
