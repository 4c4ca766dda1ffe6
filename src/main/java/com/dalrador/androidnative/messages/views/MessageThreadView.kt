/*
 * Renders one message thread as a row. Threads go in through setData into a per-view
 * MessageThreadViewModel, and the view reacts to its LiveData. The messageThread stream caches the
 * thread and shows or hides the options icon, and the participantAvatar stream loads the avatar
 * with Glide. Observers are tied to a private LifecycleRegistry that is advanced on window attach
 * and detach. Tapping the row opens the details activity, and tapping the icon shows a content
 * options dialog built from the thread as JSON.
 */
package com.dalrador.androidnative.messages.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.util.contentoptions.MessageThreadContentOptionsUtils
import com.dalrador.androidnative.base.views.contentoptions.MessageThreadContentOptionsView
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment
import com.dalrador.androidnative.core.models.MessageThread
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon
import com.dalrador.androidnative.messages.R
import com.dalrador.androidnative.messages.activities.MessageThreadDetailsActivity
import com.dalrador.androidnative.messages.databinding.MessageThreadViewBinding
import com.dalrador.androidnative.messages.viewmodels.MessageThreadViewModel
import com.makeramen.roundedimageview.RoundedImageView
import java.util.HashMap

class MessageThreadView : LinearLayout {
    private lateinit var mViewModel: MessageThreadViewModel
    private lateinit var mParticipantsView: TextView
    private lateinit var mPreviewTextView: TextView
    private lateinit var mMessageAvatar: RoundedImageView
    private lateinit var mTimestampTextView: TextView
    private lateinit var mContentOptions: ContentOptionsCompoundIcon
    private lateinit var binding: MessageThreadViewBinding
    /**
     * Set only by the messageThread observer. Until it fires, a row tap passes null to the details
     * intent and an options tap does nothing.
     */
    private var mMessageThread: MessageThread? = null
    /**
     * The registry starts in INITIALIZED, so observers added with this owner receive nothing until
     * onAttachedToWindow moves it forward.
     */
    private val mLifecycleOwner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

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
        // The layout is inflated straight into this LinearLayout. If binding fails, initView
        // returns before any lateinit field is assigned.
        val binding = DataBindingUtil.inflate<MessageThreadViewBinding?>(
			LayoutInflater.from(context),
			R.layout.message_thread_view, this, true
		) ?: return

        this.binding = binding
        val appCompatActivity = ContextUtils.findAppCompatActivity(context)
        if (appCompatActivity != null) {
            // Bindings in the layout follow the activity's lifecycle, while the observers below
            // use the view's own owner.
            this.binding.lifecycleOwner = appCompatActivity
        }
        // The thread is read when the tap happens, not when the listener is set, so it reflects
        // the latest observed value.
        setOnClickListener { context.startActivity(MessageThreadDetailsActivity.newIntent(context, mMessageThread)) }
        mParticipantsView = findViewById(R.id.message_thread_participants_text)
        mPreviewTextView = findViewById(R.id.message_thread_preview_text)
        mMessageAvatar = findViewById(R.id.message_thread_avatar)
        mTimestampTextView = findViewById(R.id.latest_message_thread_timestamp_text)
        mContentOptions = findViewById(R.id.message_thread_more_content_options)
        mContentOptions.setOnClickListener { v ->
            if (mMessageThread != null) {
                val extraParams = HashMap<String, Any?>()
                // The whole thread is serialized and handed to the options view under the
                // "content" key.
                val messageThreadJson = Dalrador.mGson.toJson(mMessageThread)

                extraParams["content"] = messageThreadJson
                val activity = ContextUtils.findAppCompatActivity(v.context)
                if (activity != null) {
                    val ft = activity.supportFragmentManager.beginTransaction()
                    val fragment = ContentOptionsDialogFragment.newInstance()
                    // The options view is added only after the fragment signals that its
                    // initialization is complete, not right after newInstance.
                    fragment.setOnFragmentInitializationCompleteListener {
                        fragment.addView(MessageThreadContentOptionsView(fragment, extraParams))
                    }
                    fragment.show(ft, "dialog")
                } else {
                    // With no activity in the context chain, no dialog is shown and the failure is
                    // only reported.
                    val ex = Exception("An error occurred trying to open MessageThreadView content options dialog")
                    RavenUtils.reportError(ex, null)
                }
            }
        }

        // Each row owns a separate view model instance, so rows never share thread state.
        mViewModel = MessageThreadViewModel()
        this.binding.viewModel = mViewModel
        val compatActivity = ContextUtils.findAppCompatActivity(context)
        // The observers are bound to this view's own lifecycle. They pause while the view is
        // detached and resume when it is attached again.
        if (compatActivity != null) {
            // When no AppCompatActivity is found, no observers are added. setData still reaches
            // the view model, but the cached thread and icon never change.
            mViewModel.messageThread.observe(mLifecycleOwner, Observer { messageThread: MessageThread? ->
                mMessageThread = messageThread
                // The options icon is only shown when the thread has any content options
                val options = MessageThreadContentOptionsUtils.getContentOptions(messageThread)
                if (options.size > 0) {
                    mContentOptions.setData(messageThread)
                    mContentOptions.visibility = View.VISIBLE
                } else {
                    mContentOptions.visibility = View.GONE
                }
            })

            // A null or failing avatar URL falls back to default_avatar through the placeholder
            // and error drawables.
            mViewModel.participantAvatar.observe(mLifecycleOwner, Observer { avatar: String? ->
                GlideApp.with(context)
                    .load(avatar)
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(mMessageAvatar)
            })
        }
    }

    /**
     * A null thread is ignored and the previous thread stays shown. executePendingBindings applies
     * the binding now instead of on the next frame.
     */
    fun setData(messageThread: MessageThread?) {
        if (messageThread != null) {
            mViewModel.setData(messageThread)
            binding.executePendingBindings()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moving the registry to RESUMED makes the observers active. LiveData then delivers its
        // latest value, so data set while detached appears on attach.
        mLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDetachedFromWindow() {
        // Moving the registry to CREATED makes the observers inactive, which stops updates while
        // the view is off-window.
        mLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onDetachedFromWindow()
    }
}
