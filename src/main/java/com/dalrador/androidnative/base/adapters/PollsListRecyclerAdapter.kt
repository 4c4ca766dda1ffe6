/*
 * Adapter over a fixed list of Poll objects, where each row is a PollView created in code. Binding
 * stores the poll in the holder and fills the view. The click listener, set once per holder, then
 * opens PollDetailActivity for whichever poll was last bound.
 */
package com.dalrador.androidnative.base.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.base.activities.PollDetailActivity
import com.dalrador.androidnative.base.views.PollView
import com.dalrador.androidnative.core.models.Poll

internal class PollsListRecyclerAdapter(private val mDataset: List<Poll>) : RecyclerView.Adapter<PollsListRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(PollView(parent.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val poll = mDataset[position]
        // Holders are reused across positions, so the click handler must read the poll from this
        // field rather than capture it at creation.
        holder.setData(poll)

        holder.mPollView.hideAccentViews()
        holder.mPollView.setData(poll, false)
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The cast holds because onCreateViewHolder only ever passes a PollView.
         */
        val mPollView = itemView as PollView

        private var mPoll: Poll? = null

        init {
            mPollView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            mPollView.context.startActivity(PollDetailActivity.newIntent(mPollView.context, mPoll, -1))
        }

        fun setData(poll: Poll?) {
            mPoll = poll
        }
    }
}
