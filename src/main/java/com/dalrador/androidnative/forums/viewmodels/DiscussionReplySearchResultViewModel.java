package com.dalrador.androidnative.forums.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.util.TimestampUtils;

/**
 * Viewmodel for the DiscussionReplySearchResultView
 */
public class DiscussionReplySearchResultViewModel {

    /**
     * Callback interface so we can access certain methods in this viewmodel
     */
    public interface DiscussionReplySearchResultViewModelCallback {
        /**
         * Supplies string resources to this view model, which holds no Context of its own.
         */
        String getString(int resId);
    }

    /**
     * ***** Private Instance Variables
     */
    private DiscussionReplySearchResultViewModelCallback mCallback;

    // MutableLiveData
    private MutableLiveData<String> mAvatar = new MutableLiveData<>();
    private MutableLiveData<String> mReplyText = new MutableLiveData<>();
    private MutableLiveData<String> mInfoText = new MutableLiveData<>();

    // Model
    private DiscussionReply mReply;

    /**
     * Getter for DiscussionReply data
     *
     * @return Current DiscussionReply model
     */
    public DiscussionReply getData() {
        return mReply;
    }

    /**
     * Setter for DiscussionReply data. Update MutableLiveData objects accordingly.
     *
     * @param reply DiscussionReply model
     */
    public void setData(DiscussionReply reply) {
        mReply = reply;

        // With no author or avatar the previous avatar value is left in place, which can show a
        // stale image when this view model is reused.
        if (mReply.author != null && mReply.author.avatar != null) {
            mAvatar.postValue(reply.author.avatar.small);
        }

        // postValue delivers on the main thread later, so observers read these values after this
        // method returns, not during it.
        mReplyText.postValue(reply.text);

        // The info text ends up empty when there is no creation timestamp, but it is still posted
        // so an earlier value is cleared.
        StringBuilder replyInfoText = new StringBuilder();
        if (mReply.datetime != null && mReply.datetime.created != null) {
            replyInfoText.append(
                    TimestampUtils.getFormattedString(
                            mReply.datetime.created.utcFormatted,
                            "MM/dd/yy 'at' h:ma"
                    )
            );
        }
        mReply.getDiscussion();
        mInfoText.postValue(replyInfoText.toString());
    }

    /**
     * Setter for callback object
     *
     * @param callback Callback object
     */
    public void setCallback(DiscussionReplySearchResultViewModelCallback callback) {
        mCallback = callback;
    }

    /**
     * LiveData getter methods
     */
    public LiveData<String> getAvatar() {
        return mAvatar;
    }

    public LiveData<String> getReplyText() {
        return mReplyText;
    }

    public LiveData<String> getInfoText() {
        return mInfoText;
    }
}
