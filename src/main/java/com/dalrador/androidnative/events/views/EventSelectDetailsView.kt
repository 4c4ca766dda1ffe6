/*
 * Fills four text rows from one nullable Event, hiding each row whose text is null or empty. Every
 * constructor inflates the same layout and looks up the four rows, so the view works whether it is
 * created in code or from XML. setData can be called again to refill the rows, and with null it
 * hides every row.
 */
package com.dalrador.androidnative.events.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.util.TimestampUtils
import com.dalrador.androidnative.events.R

/**
 * The event a select list is built around: its date, title, address and description, each hidden
 * when the event has none.
 */
class EventSelectDetailsView : FrameLayout {
    private lateinit var mDateText: TextView
    private lateinit var mTitleText: TextView
    private lateinit var mAddressText: TextView
    private lateinit var mDescriptionText: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_event_select_details, this)
        mDateText = findViewById(R.id.event_select_details_view_date_text)
        mTitleText = findViewById(R.id.event_select_details_view_title)
        mAddressText = findViewById(R.id.event_select_details_view_address)
        mDescriptionText = findViewById(R.id.event_select_details_view_description)
    }

    fun setData(event: Event?) {
        val start = event?.startDatetime
        // The date is formatted only when a start exists. A null event leaves start null, so the
        // date row hides as well.
        showText(mDateText, if (start != null) TimestampUtils.getEventDate(context, start, event.isAllDay) else null)
        showText(mTitleText, event?.title)
        showText(mAddressText, event?.address)
        showText(mDescriptionText, event?.description?.plain)
    }

    private fun showText(textView: TextView, text: String?) {
        // The text is set even when the row is hidden, so a reused view never keeps text from an
        // earlier event.
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
