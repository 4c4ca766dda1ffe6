/*
 * Holds the form state for writing an announcement. setData fills the title and description
 * LiveData from an existing announcement. setNewTitle and setNewDescription each check an edited
 * value: a valid value is stored and its flag set, while a rejected one fires a one-shot event the
 * screen observes to show a warning snackbar. The two fields are checked independently, so both
 * flags must be true before the input counts as complete.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.scheduledstreams.utils.SingleLiveEvent;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;

public class SupportersClubAnnouncementCreationViewModel extends ViewModel
{
    public static final String TAG = "SupportersClubAnnouncementCreationViewModel";

    private boolean mFirstStart = true;

    /**
     * Set only when setData receives an announcement whose text is non-null; otherwise it keeps
     * its earlier value, which starts as null.
     */
    private Announcement mAnnouncement;

    private MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private MutableLiveData<String> mDescriptionText = new MutableLiveData<>();
    private SingleLiveEvent<Void> mOpenAnnouncementPostedSnackbar = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mOpenMustHaveTitleSnackbar = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mOpenMustHaveDescriptionSnackbar = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mOpenErrorOccurredSnackbar = new SingleLiveEvent<>();

    // Validated user input.
    private String mNewTitle;
    private String mNewDescription;

    /**
     * Each flag reflects only the latest call to its setter. It is reset to false before the
     * check, so a rejected value clears an earlier valid state while the stored text keeps the old
     * string.
     */
    private boolean mIsTitleValid;
    private boolean mIsDescriptionValid;

    public SupportersClubAnnouncementCreationViewModel() {}

    public void OnStart()
    {
        if (mFirstStart) {
            mFirstStart = false;
        }
    }

    /**
     * The group argument is not read. A null announcement, or one with null text, leaves both
     * fields unchanged. setValue updates synchronously, so this must run on the main thread.
     */
    public void setData(Group group, Announcement announcement) {
        if (announcement != null && announcement.text != null) {
            mAnnouncement = announcement;

            mTitleText.setValue(mAnnouncement.title);
            mDescriptionText.setValue(mAnnouncement.text.plain);
        }
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<String> getDescriptionText() {
        return mDescriptionText;
    }

    public LiveData<Void> makeAnnouncementPostedSnackbar() {
        return mOpenAnnouncementPostedSnackbar;
    }

    public LiveData<Void> makeMustHaveTitleSnackbar() {
        return mOpenMustHaveTitleSnackbar;
    }

    public LiveData<Void> makeMustHaveDescriptionSnackbar() {
        return mOpenMustHaveDescriptionSnackbar;
    }

    public LiveData<Void> makeErrorOccurredSnackbar() {
        return mOpenErrorOccurredSnackbar;
    }

    public void setNewTitle(String newTitle) {
        mIsTitleValid = false;

        // Whitespace-only input counts as empty: for example "   " trims to length zero, fails the
        // check and fires the title warning.
        if (newTitle != null && newTitle.trim().length() != 0) {
            mNewTitle = newTitle;

            mIsTitleValid = true;
        } else {
            // Show warning letting the users know they must enter a Title before they can create the announcement.
            mOpenMustHaveTitleSnackbar.call();
        }
    }

    public void setNewDescription(String newDescription) {
        mIsDescriptionValid = false;

        if (newDescription != null && newDescription.trim().length() != 0) {
            mNewDescription = newDescription;

            mIsDescriptionValid = true;
        } else {
            // Show warning letting the users know they must enter a description before they can create the announcement.
            mOpenMustHaveDescriptionSnackbar.call();
        }
    }

    public void saveAnnouncement() {}
}
