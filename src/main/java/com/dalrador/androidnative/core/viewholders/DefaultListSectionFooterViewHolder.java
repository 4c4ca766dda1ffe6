/*
 * Binds the text of a DefaultListSectionFooter to a DefaultListSectionFooterView row. setData
 * checks the item's type first and reports an error on a mismatch instead of binding it. Nothing
 * in setData rethrows, so a bad item leaves the row unchanged.
 */
package com.dalrador.androidnative.core.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.DefaultListSectionFooter;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView;

import java.util.HashMap;

public class DefaultListSectionFooterViewHolder extends BaseViewHolder {
    /**
     * Stays null when the holder was built around a view that is not a
     * DefaultListSectionFooterView.
     */
    private DefaultListSectionFooterView mView;

    public DefaultListSectionFooterViewHolder(View itemView) {
        super(itemView);

        if (itemView instanceof DefaultListSectionFooterView) {
            mView = (DefaultListSectionFooterView) itemView;
        }
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // Any exception caught below, such as a NullPointerException from a null mView or a null
        // text, is reported with no extra data.
        try {
            if (data instanceof DefaultListSectionFooter) {
                DefaultListSectionFooter parsedData = (DefaultListSectionFooter) data;

                mView.setData(parsedData.getText());
            } else {
                // Describes the mismatch: either a marker that the item was null, or its simple
                // class name, e.g. data_type_simple_name=String.
                HashMap<String, String> additionalData = new HashMap<>();

                if (data == null) {
                    additionalData.put("data", "was null.");
                } else {
                    additionalData.put("data_type_simple_name", data.getClass().getSimpleName());
                }

                RavenUtils.reportError(
                        new Exception("Data was not of Type DefaultListSectionFooter."),
                        additionalData
                );
            }
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }
}
