/*
 * Binds a footer model to a footer row in a recycler list. The constructor keeps the row view only
 * when it is a DefaultListSectionFooterView. setData then pushes the model's text into that view.
 * A wrong data type, or any exception, is reported through RavenUtils instead of being thrown to
 * the adapter.
 */
package com.dalrador.androidnative.events.temp.viewholders

import android.view.View
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.events.temp.models.DefaultListSectionFooter
import com.dalrador.androidnative.events.temp.views.DefaultListSectionFooterView

class DefaultListSectionFooterViewHolder(itemView: View): BaseViewHolder(itemView) {

    /**
     * Stays null when the row view is another type, so setData then does nothing, even for valid
     * data, and reports nothing.
     */
    private var mView: DefaultListSectionFooterView? = null

    init {
        if (itemView is DefaultListSectionFooterView) {
            mView = itemView
        }
    }

    override fun setData(data: Any) {
        try {
            if (data is DefaultListSectionFooter) {
                mView?.setData(data.getText())
            } else {
                // The simple class name is attached so the report shows which type arrived instead
                // of the footer model.
                val extra = HashMap<String, String>()
                extra["data_type_simple_name"] = data.javaClass.simpleName
                RavenUtils.reportError(Exception("Data was not of Type DefaultListSectionFooter."), extra)
            }
        } catch (e: Exception) {
            RavenUtils.reportError(e, null)
        }
    }

}
