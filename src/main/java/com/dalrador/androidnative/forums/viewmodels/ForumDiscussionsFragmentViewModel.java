/*
 * Routes taps on a forum discussion and on its content-options button to a callback object
 * supplied by the hosting screen. The lifecycle-aware view model keeps no discussion state of its
 * own, only that callback reference.
 */
package com.dalrador.androidnative.forums.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dalrador.androidnative.core.models.ForumDiscussion;

public class ForumDiscussionsFragmentViewModel extends AndroidViewModel {

    /**
     * Interface allowing the activity or fragment
     * to handle click events from the viewmodel.
     */
    public interface ForumDiscussionsFragmentCallbacks {
        void handleForumDiscussionClickEvent(ForumDiscussion forumDiscussion);
        void showOptionsBottomSheet(ForumDiscussion forumDiscussion);
    }

    /**
     * Null until setForumDiscussionsFragmentCallbacks runs, and again if null is passed; while
     * null, both click handlers drop their events silently.
     */
    private ForumDiscussionsFragmentCallbacks mCallbacks;

    /**
     * Provide the standard ViewModel constructor
     * @param application extended application context.
     */
    public ForumDiscussionsFragmentViewModel(Application application) {
        super(application);
    }

    public void setForumDiscussionsFragmentCallbacks(ForumDiscussionsFragmentCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void onClickEvent(ForumDiscussion forumDiscussion) {
        if (mCallbacks != null) {
            mCallbacks.handleForumDiscussionClickEvent(forumDiscussion);
        }
    }

    /**
     * The discussion is passed through unchanged; the host decides what the options bottom sheet
     * offers for it.
     */
    public void onContentOptionsClicked(ForumDiscussion forumDiscussion) {
        if (mCallbacks != null) {
            mCallbacks.showOptionsBottomSheet(forumDiscussion);
        }
    }

}
