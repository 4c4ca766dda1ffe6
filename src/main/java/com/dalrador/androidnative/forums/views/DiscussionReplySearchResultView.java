/*
 * A search-result row that shows a reply's avatar, reply text and info text by observing live
 * values on a view model it creates for itself, so the values are bound to the hosting activity's
 * lifecycle. setData hands the reply to the view model, and the registered observers then push
 * each value into its child view. setCallback makes the whole row clickable and reports the reply
 * the view model currently holds. Observers are registered only when an AppCompatActivity can be
 * found from the context; without one, setData still reaches the view model but the child views
 * are not updated.
 */
package com.dalrador.androidnative.forums.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.layout.LinkifiedTextView;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.viewmodels.DiscussionReplySearchResultViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public class DiscussionReplySearchResultView extends RelativeLayout {

    private RoundedImageView mAvatar;
    private LinkifiedTextView mReplyText;
    private TextView mInfoText;
    private DiscussionReplySearchResultViewModel mViewModel;
    private DiscussionReplySearchResultViewCallback mCallback;

    /**
     * Basic constructor overrides
     *
     */
    public DiscussionReplySearchResultView(Context context) {
        super(context);
        initView();
    }
    public DiscussionReplySearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public DiscussionReplySearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Initialization methods
     *
     */
    private void initView() {
        // Passing this as the root attaches the inflated children to this RelativeLayout, which is
        // what lets the findViewById calls below find them.
        inflate(getContext(), R.layout.discussion_reply_search_result_view, this);

        mAvatar = findViewById(R.id.discussion_reply_search_result_avatar);
        mReplyText = findViewById(R.id.discussion_reply_search_result_reply_text);
        mInfoText = findViewById(R.id.discussion_reply_search_result_info);

        // Runs after the child lookups because the observers registered there write into mAvatar,
        // mReplyText and mInfoText.
        initViewModel();
    }
    private void initViewModel() {
        mViewModel = new DiscussionReplySearchResultViewModel();
        // Lets the view model resolve string resources through this view's Resources without
        // holding a Context itself.
        mViewModel.setCallback(new DiscussionReplySearchResultViewModel.DiscussionReplySearchResultViewModelCallback() {
            @Override
            public String getString(int resId) {
                return getResources().getString(resId);
            }
        });

        // observe needs a LifecycleOwner; using the activity ties the observers to the activity's
        // lifecycle rather than to this view's attachment.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getAvatar().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String avatar) {
                    GlideApp.with(getContext()).load(avatar).into(mAvatar);
                }
            });
            mViewModel.getReplyText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String replyText) {
                    mReplyText.setLinkifiedText(replyText);
                }
            });
            mViewModel.getInfoText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String infoText) {
                    mInfoText.setText(infoText);
                }
            });
        }
    }

    // API
    public void setData(DiscussionReply reply) {
        mViewModel.setData(reply);
    }
    public void setCallback(final DiscussionReplySearchResultViewCallback callback) {
        mCallback = callback;

        // Until setCallback is called the row has no click listener; each call replaces both the
        // stored callback and the listener.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the reply from the view model at click time, so a click after a later
                // setData reports the newer reply.
                mCallback.onDiscussionReplySelected(mViewModel.getData());
            }
        });
    }

    /**
     * Callback interface
     *
     */
    public interface DiscussionReplySearchResultViewCallback {
        void onDiscussionReplySelected(DiscussionReply reply);
    }
}
