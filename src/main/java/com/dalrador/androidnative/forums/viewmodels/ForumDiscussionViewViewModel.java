package com.dalrador.androidnative.forums.viewmodels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.forums.R;

/**
 * This viewmodel provides a method to set our Forum Discussion model object
 * for a ForumDiscussionView.
 */
public class ForumDiscussionViewViewModel {

    /**
     * A public interface that will allow specific implementations to be given,
     * like format the string a certain way for the adapter to use.
     * This will allow us to keep the app functionality off the viewmodel,
     * which should only be responsible for the view functionality.
     */
    public interface ForumDiscussionViewCallbacks {

        /**
         * Allow the UI to implement it's own format string.
         * @param displayName The name of the author of the forum discussion.
         * @param timestamp The utcFormatted creation timestamp of the forum discussion.
         * @return The appropriate String to be presented on the view.
         */
        String formatAuthorAndATimestampString(String displayName, String timestamp);

    }

    // Private Instance Fields
    private MutableLiveData<String> mDiscussionNameText = new MutableLiveData<>();
    private MutableLiveData<Integer> mContentOptionsVisibility = new MutableLiveData<>();
    /**
     * Never written in this class; getDiscussionIconDrawable always returns a LiveData with no
     * value set here.
     */
    private MutableLiveData<Drawable> mDiscussionIconDrawable = new MutableLiveData<>();
    private MutableLiveData<String> mAuthorAndTimestampText = new MutableLiveData<>();
    private MutableLiveData<String> mPreviewText = new MutableLiveData<>();
    private MutableLiveData<Integer> mClosedViewVisibility = new MutableLiveData<>();
    /**
     * Never written in this class, so observers only see a value if it is set elsewhere.
     */
    private MutableLiveData<Integer> mDiscussionIconBackgroundVisibility = new MutableLiveData<>();

    // Private Class Instance Fields
    private ForumDiscussion mForumDiscussion;
    private Context mContext;
    private ForumDiscussionViewCallbacks mCallbacks;

    /**
     * Standard view model constructor
     */
    public ForumDiscussionViewViewModel(Context context) {
        // The Context is stored but not used by the code in this class.
        mContext = context;
    }

    /**
     * The core functionality of the viewmodel.  Set the ForumDiscussion model and
     * update the LiveData values accordingly.
     * @param forumDiscussion Set the ForumDiscussion model object for this view.
     */
    public void setData(ForumDiscussion forumDiscussion) {
        // A null discussion is stored as is and leaves every LiveData at its previous value;
        // getDiscussionAvatar will then throw.
        mForumDiscussion = forumDiscussion;
        if (forumDiscussion != null) {
            // Set the discussion name
            mDiscussionNameText.setValue(mForumDiscussion.title);

            // check if there are any content options for the discussion.
            // if so, then we display the content options button
            if (mForumDiscussion.getContentOptions().size() > 0) {
                mContentOptionsVisibility.setValue(View.VISIBLE);
            } else {
                mContentOptionsVisibility.setValue(View.GONE);
            }

            // set the formatted string for the author and timestamp view
            if (forumDiscussion.author != null &&
                    forumDiscussion.datetime != null &&
                    forumDiscussion.datetime.created != null) {
                // If the host application does not set the callbacks, then the
                // formatted string won't be applied.
                if (mCallbacks != null) {
                    // If the author or the creation time is missing, or no callbacks are set, this
                    // text keeps its previous value instead of being cleared.
                    mAuthorAndTimestampText.setValue(
                            mCallbacks.formatAuthorAndATimestampString(
                                    forumDiscussion.author.displayName,
                                    forumDiscussion.datetime.created.utcFormatted
                            )
                    );
                }
            }

            // set the preview of the forum discussion's initial reply.
            if (forumDiscussion.replies != null && forumDiscussion.replies.initialReply != null) {
                // The preview likewise keeps its previous value when there is no initial reply.
                mPreviewText.setValue(forumDiscussion.replies.initialReply.text);
            }

            // if the discussion is closed, show the closed view
            if (forumDiscussion.isClosed) {
                mClosedViewVisibility.setValue(View.VISIBLE);
            } else {
                mClosedViewVisibility.setValue(View.GONE);
            }
        }
    }

    /**
     * Getters for all LiveData members.
     */

    // Getter for the name of the discussion
    public LiveData<String> getDiscussionNameText() {
        return mDiscussionNameText;
    }

    // Getter for the content options button visibility state
    public LiveData<Integer> getContentOptionsVisibility() {
        return mContentOptionsVisibility;
    }

    // Getter for the discussion icon drawable
    public LiveData<Drawable> getDiscussionIconDrawable() {
        return mDiscussionIconDrawable;
    }

    public LiveData<Integer> getDiscussionIconBackgroundVisibility() {
        return mDiscussionIconBackgroundVisibility;
    }

    // Getter for the author's name and timestamp data
    public LiveData<String> getAuthorAndTimestampText() {
        return mAuthorAndTimestampText;
    }

    // Getter for the preview view
    public LiveData<String> getPreviewText() {
        return mPreviewText;
    }

    // Getter for the "Closed" header view
    public LiveData<Integer> getClosedViewVisibility() {
        return mClosedViewVisibility;
    }

    /**
     * Set the implementations for the ForumDiscussionViewViewModel callbacks.
     * @param callbacks The host class's implementation of the viewmodel callbacks.
     */
    public void setForumDiscussionCallbacks(ForumDiscussionViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Return the discussion thread author's avatar profile pic
     * @return the discussion's author avatar pic, or the default avatar drawable res
     */
    public Object getDiscussionAvatar() {
        // Returns either a small avatar value or an Integer drawable resource id.
        // setAvatarDrawable tells the two apart by type.
        Object avatar;
        // Must run after setData with a non-null discussion, because mForumDiscussion is
        // dereferenced directly.
        if (mForumDiscussion.author != null && mForumDiscussion.author.getSmallAvatar() != null) {
            avatar = mForumDiscussion.author.getSmallAvatar();
        } else {
            avatar = R.drawable.default_avatar;
        }
        return avatar;
    }

    /**
     * BindingAdapter for setting the avatar profile pics based on whether
     * we are setting a url to the image, or a default image res drawable.
     *
     * @param view   An ImageView that will display an avatar profile image
     * @param avatar The reference to the current avatar image.
     *               if it's an Integer, then it is loaded as a drawable res,
     *               otherwise it is passed to Glide as is.
     */
    @BindingAdapter({"bind:avatar"})
    public static void setAvatarDrawable(ImageView view, Object avatar) {
        // An Integer is a resource id, so it is resolved to a Drawable first. Any other value goes
        // to Glide unchanged.
        if (avatar instanceof Integer) {
            GlideApp.with(view.getContext())
                    .load(view.getContext().getResources().getDrawable((int) avatar))
                    .into(view);
        } else {
            GlideApp.with(view.getContext())
                    .load(avatar)
                    .into(view);
        }
    }
}
