/*
 * Shows one message as a row and keeps its child views in step with a MessageViewModel.
 * Construction inflates the binding, finds the children, wires the content-options click, and
 * registers observers on the view model's message, media, avatar and mode data. setData hands a
 * Message to the view model and flushes the binding. The observers then update the cached message,
 * the media container, the avatar image and the row's alignment. A private LifecycleRegistry,
 * driven by attach and detach, gates those observers, while the binding itself follows the
 * activity's lifecycle.
 */
package com.dalrador.androidnative.messages.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.bumptech.glide.Priority
import com.dalrador.androidnative.base.views.contentoptions.MessageContentOptionsView
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment
import com.dalrador.androidnative.core.models.Message
import com.dalrador.androidnative.core.request.GlideApp
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.views.MediaFactory
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon
import com.dalrador.androidnative.messages.R
import com.dalrador.androidnative.messages.databinding.MessageViewBinding
import com.dalrador.androidnative.messages.viewmodels.MessageViewModel
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Message row view. It inflates its own binding, and each MessageViewModel field is pushed into
 * child views by observers that are active while this view is attached to a window. With no
 * enclosing AppCompatActivity, no observer is registered, and only data binding updates the layout.
 */
class MessageView : FrameLayout {

    /**
     * Assigned only when inflation returns a binding; setData reads this and mViewModel, so it
     * expects inflation to have succeeded.
     */
    private lateinit var binding: MessageViewBinding
    private lateinit var mViewModel: MessageViewModel
    private lateinit var mMessageTextView: TextView
    private lateinit var mMessageAvatar: RoundedImageView
    private lateinit var mTimestampTextView: TextView
    private lateinit var mContentContainer: LinearLayout
    private lateinit var mInnerMessageLayout: LinearLayout
    private lateinit var mTextContainer: LinearLayout
    private lateinit var mMediaContainer: LinearLayout
    private lateinit var mContentOptions: ContentOptionsCompoundIcon
    /**
     * Last message delivered by the message observer. It stays null when no observer was
     * registered, so the content-options click then returns without doing anything.
     */
    private var mMessage: Message? = null
    /**
     * The registry starts in INITIALIZED, where observers get no values. Attaching moves it to
     * RESUMED. Detaching moves it back to CREATED, which pauses delivery but leaves the observers
     * registered.
     */
    private val mLifecycleOwner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Each constructor ends in initView, so the children and observers exist as soon as the view
     * is built, whether it is made in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Attaching to this FrameLayout places the layout's root inside it, which lets the
        // findViewById calls below search this view.
        val inflatedBinding: MessageViewBinding? = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.message_view, this, true)

        if (inflatedBinding == null) return
        binding = inflatedBinding

        // This lookup is reused below: without an activity, the binding gets no lifecycle owner
        // and no observers are registered.
        val appCompatActivity = ContextUtils.findAppCompatActivity(context)
        if (appCompatActivity != null)
            binding.lifecycleOwner = appCompatActivity

        mMessageTextView = findViewById(R.id.message_thread_details_preview_text)
        mMessageAvatar = findViewById(R.id.message_thread_details_avatar)
        mMediaContainer = findViewById(R.id.message_media_container)
        mTimestampTextView = findViewById(R.id.latest_message_thread_details_timestamp_text)
        mTextContainer = findViewById(R.id.message_view_linear_layout)
        mInnerMessageLayout = findViewById(R.id.message_view_inner_message_layout)
        mContentContainer = findViewById(R.id.message_content_view)
        mContentOptions = findViewById(R.id.message_view_content_options)

        // A click serializes the current message to JSON with Gson and passes it under the key
        // "content" to the options view shown in the dialog.
        mContentOptions.setOnClickListener {
            if (mMessage == null) return@setOnClickListener
            val args = HashMap<String, Any>()
            val json = Dalrador.mGson.toJson(mMessage)
            args["content"] = json

            // The activity is looked up from the clicked view's context; if there is none, an
            // error is reported and no dialog opens.
            val appCompatActivity = ContextUtils.findAppCompatActivity(it.context)
            if (appCompatActivity == null) {
                RavenUtils.reportError(Exception(
                        "An error occurred trying to open MessageView content options dialog"), null)
            } else {
                val transaction = appCompatActivity.supportFragmentManager.beginTransaction()
                val contentOptionsDialog = ContentOptionsDialogFragment.newInstance()
                // The options view is added in the dialog's initialization-complete callback, not
                // before show is called.
                contentOptionsDialog.setOnFragmentInitializationCompleteListener {
                    contentOptionsDialog.addView(MessageContentOptionsView(contentOptionsDialog, args))
                }

                // show commits the transaction and adds the dialog under the tag "dialog".
                contentOptionsDialog.show(transaction, "dialog")
            }
        }

        // Each row creates its own view model, so rows share no state through it.
        mViewModel = MessageViewModel()
        binding.viewModel = mViewModel

        // Observers are bound to this view's own lifecycle. They pause while the view is detached
        // and resume when it is attached again.
        if (appCompatActivity != null)
            mViewModel.let { m ->
                m.message.observe(mLifecycleOwner,
                    Observer {
                        // The message is cached for the click handler and also handed to the
                        // options icon.
                        mMessage = it
                        mContentOptions.setData(mMessage)
                    })
                m.media.observe(mLifecycleOwner,
                    Observer {
                        // An empty media list clears the previous media. Only the first item is
                        // shown, and the container is emptied first so media from an earlier
                        // message doesn't stack up.
                        mMediaContainer.removeAllViews()
                        // Only element 0 is rendered; the trailing -1 is passed to MediaFactory as
                        // given.
                        if (it.isNotEmpty()) {
                            MediaFactory.createInContainer(context, it[0], mMediaContainer, -1)
                        }
                    })
                m.messageAvatar.observe(mLifecycleOwner,
                    Observer {
                        // Glide loads the avatar at high priority and shows default_avatar both
                        // while it loads and if the load fails.
                        GlideApp.with(context)
                                .load(it)
                                .priority(Priority.HIGH)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .into(mMessageAvatar)
                    })
                m.messageMode.observe(mLifecycleOwner,
                    Observer {
                        // Each mode sets all three layouts, so a row that switches mode keeps no
                        // gravity, width or margin from the one before. For example, PersonalMedia
                        // puts the text container at END, and the content and inner layouts at
                        // MATCH_PARENT with no start margin. NormalNoMedia uses START,
                        // WRAP_CONTENT widths and a default_view_margin start margin.
                        when (it) {
                            MessageViewModel.MessageMode.PersonalMedia -> {
                                // The cast requires mTextContainer's parent to be a FrameLayout.
                                // The later cast requires mInnerMessageLayout's parent to be a
                                // LinearLayout; otherwise it throws ClassCastException.
                                var layoutParams = mTextContainer.layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.END
                                mTextContainer.layoutParams = layoutParams

                                // Fresh params are built for the content container, so a start
                                // margin set by a Normal mode is dropped; the margin is also set
                                // to 0 explicitly.
                                var layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                layoutParams2.gravity = Gravity.END
                                layoutParams2.setMarginStart(0)
                                mContentContainer.layoutParams = layoutParams2

                                layoutParams2 = mInnerMessageLayout.layoutParams as LinearLayout.LayoutParams
                                layoutParams2.gravity = Gravity.END
                                layoutParams2.width = LinearLayout.LayoutParams.MATCH_PARENT
                                mInnerMessageLayout.layoutParams = layoutParams2
                            }
                            MessageViewModel.MessageMode.PersonalNoMedia -> {
                                var layoutParams = mTextContainer.layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.END
                                mTextContainer.layoutParams = layoutParams

                                // Without media, the content container wraps its content instead
                                // of spanning the row.
                                var layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                layoutParams2.gravity = Gravity.END
                                layoutParams2.setMarginStart(0)
                                mContentContainer.layoutParams = layoutParams2

                                layoutParams2 = mInnerMessageLayout.layoutParams as LinearLayout.LayoutParams
                                layoutParams2.gravity = Gravity.END
                                layoutParams2.width = LinearLayout.LayoutParams.WRAP_CONTENT
                                mInnerMessageLayout.layoutParams = layoutParams2
                            }
                            MessageViewModel.MessageMode.NormalMedia -> {
                                var layoutParams = mTextContainer.layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.START
                                mTextContainer.layoutParams = layoutParams

                                var layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                // getDimension returns pixels as a float, and toInt truncates it,
                                // so 16.5 becomes 16.
                                layoutParams2.setMarginStart(resources.getDimension(R.dimen.default_view_margin).toInt())
                                layoutParams2.gravity = Gravity.START
                                mContentContainer.layoutParams = layoutParams2

                                layoutParams2 = mInnerMessageLayout.layoutParams as LinearLayout.LayoutParams
                                layoutParams2.gravity = Gravity.START
                                layoutParams2.width = LinearLayout.LayoutParams.MATCH_PARENT
                                mInnerMessageLayout.layoutParams = layoutParams2
                            }
                            MessageViewModel.MessageMode.NormalNoMedia -> {
                                var layoutParams = mTextContainer.layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.START
                                mTextContainer.layoutParams = layoutParams

                                var layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                layoutParams2.setMarginStart(resources.getDimension(R.dimen.default_view_margin).toInt())
                                layoutParams2.gravity = Gravity.START
                                mContentContainer.layoutParams = layoutParams2

                                layoutParams2 = mInnerMessageLayout.layoutParams as LinearLayout.LayoutParams
                                layoutParams2.gravity = Gravity.START
                                layoutParams2.width = LinearLayout.LayoutParams.WRAP_CONTENT
                                mInnerMessageLayout.layoutParams = layoutParams2
                            }
                            // A null mode is only logged, and the layout keeps whatever the
                            // previous mode set.
                            null -> DLog.i("Null case for MessageMode")
                        }
                    })
            }
    }

    /**
     * A null message is ignored, so the row keeps showing its previous message.
     * executePendingBindings applies the binding changes now rather than at the next frame.
     */
    fun setData(message: Message?) {
        if (message != null) {
            mViewModel.setData(message)
            binding.executePendingBindings()
        }
    }

    /**
     * Attaching resumes the registry, so observers receive the latest value of each field,
     * including any set while the view was detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDetachedFromWindow() {
        // The registry is stopped before super runs, so observers stop receiving values before the
        // view finishes detaching.
        mLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onDetachedFromWindow()
    }

}
