/*
 * Displays a mixed list of DFT cards, DFT history rows, section headers and section footers in a
 * RecyclerView. getItemViewType checks each item's runtime type and returns the ordinal of a
 * SupportedTypes entry. onCreateViewHolder turns that ordinal back into the enum to build the
 * matching view, and onBindViewHolder passes the raw item to the holder's setData. Null or
 * unrecognized items are reported through RavenUtils and still get a footer view, so the list
 * keeps rendering.
 */
package com.dalrador.androidnative.base.modules.dfts.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.base.modules.dfts.views.DFTCardView
import com.dalrador.androidnative.base.modules.dfts.views.DFTHistoryRowView
import com.dalrador.androidnative.core.models.DFT
import com.dalrador.androidnative.core.models.DFTHistory
import com.dalrador.androidnative.core.models.DefaultListSectionFooter
import com.dalrador.androidnative.core.models.DefaultListSectionHeader
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView

/**
 * Every method reads positions straight from this list, and nothing in this class changes it.
 */
class DFTAdapter(private var mDataset: List<Any?>) : RecyclerView.Adapter<BaseViewHolder>() {
    companion object {
        /**
         * Included in the error messages built in getItemViewType so a report names the adapter.
         */
        val TAG : String = "DFTAdapter"
    }

    /**
     * View types travel as ordinals, so the order here is the numbering that getItemViewType emits
     * and onCreateViewHolder decodes with values()[viewType]; an int outside this range would
     * throw there.
     */
    enum class SupportedTypes {
        ITEM_TYPE_DFT,
        ITEM_TYPE_DFT_HISTORY,
        ITEM_TYPE_HEADER,
        ITEM_TYPE_FOOTER,
        ITEM_TYPE_NO_CONTENT,
        ITEM_TYPE_UNKNOWN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // NO_CONTENT and UNKNOWN have no branch of their own and fall to else, which reuses the
        // footer holder so null or unknown items still get a view.
        when (SupportedTypes.values()[viewType]) {
            SupportedTypes.ITEM_TYPE_DFT -> {
                return DFTCardView.ViewHolder(DFTCardView(parent.context))
            }
            SupportedTypes.ITEM_TYPE_DFT_HISTORY -> {
                return DFTHistoryRowView.ViewHolder(DFTHistoryRowView(parent.context))
            }
            SupportedTypes.ITEM_TYPE_HEADER -> {
                return DefaultListSectionHeaderViewHolder(DefaultListSectionHeaderView(parent.context))
            }
            SupportedTypes.ITEM_TYPE_FOOTER -> {
                return DefaultListSectionFooterViewHolder(DefaultListSectionFooterView(parent.context))
            }
            else -> return DefaultListSectionFooterViewHolder(DefaultListSectionFooterView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The item is passed as-is, including null at a NO_CONTENT position, so setData must
        // accept whatever getItemViewType let through.
        holder.setData(mDataset[position])
    }

    override fun getItemCount() : Int {
        return mDataset.size
    }

    override fun getItemViewType(position: Int) : Int {
        // Checks run top to bottom and the first match wins; the null check comes before else, so
        // the !! in the unknown-type message never sees null.
        return when {
            mDataset[position] is DFT -> SupportedTypes.ITEM_TYPE_DFT.ordinal
            mDataset[position] is DFTHistory -> SupportedTypes.ITEM_TYPE_DFT_HISTORY.ordinal
            mDataset[position] is DefaultListSectionFooter -> SupportedTypes.ITEM_TYPE_FOOTER.ordinal
            mDataset[position] is DefaultListSectionHeader -> SupportedTypes.ITEM_TYPE_HEADER.ordinal
            // Example: a null at position 3 is reported with position_value "null", and the
            // position is shown as NO_CONTENT.
            mDataset[position] == null -> {
                RavenUtils.reportError(
                    Exception("Null Type Returned to ${TAG} for display"),
                    hashMapOf(
                        Pair("position_value", "${mDataset[position]}")
                    )
                )
                SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal
            }
            else -> {
                // The report carries the item's class and string form, and the position is then
                // shown as UNKNOWN.
                RavenUtils.reportError(
                    Exception("Unknown Type: ${mDataset[position]!!::class.java}, Returned to ${TAG} for display"),
                    hashMapOf(
                        Pair("position_value", "${mDataset[position]}")
                    )
                )
                SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal
            }
        }
    }

    interface ClickListener {
        /**
         * These are two overloads, so Kotlin picks one by argument type and an implementer handles
         * DFT taps and DFTHistory taps separately.
         */
        fun onClick(dft: DFT)
        fun onClick(dftHistory: DFTHistory)
    }
}
