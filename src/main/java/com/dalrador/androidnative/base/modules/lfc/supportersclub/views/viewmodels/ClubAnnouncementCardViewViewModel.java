/*
 * Turns one Announcement into LiveData values that a card view observes: title, body, a relative
 * date string, and visibilities and an end margin that switch between content and see-more
 * layouts. A caller calls init with the repository, then setData, then getData. getData either
 * switches to see-more mode for a placeholder announcement or fills the text fields. The type
 * text, colours and self-visibility values are exposed here, but nothing in this class sets them.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import android.text.format.DateUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.util.DLog;

public class ClubAnnouncementCardViewViewModel extends ViewModel {
    public static final String TAG = ClubAnnouncementCardViewViewModel.class.getSimpleName();

    private ClubSupportersRepository mRepo;
    private Announcement mAnnouncement;

    private MutableLiveData<String> mTypeTextViewString = new MutableLiveData();
    private MutableLiveData<String> mTitleTextViewString = new MutableLiveData();
    private MutableLiveData<String> mBodyTextViewString = new MutableLiveData();
    private MutableLiveData<String> mDateStringTextViewString = new MutableLiveData();
    private MutableLiveData<Integer> mSidebarViewColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mTypeTextViewColor = new MutableLiveData<>();
    private MutableLiveData<Integer> mContentVisibilityGroupVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mSeeMoreVisibilityGroupVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mSelfVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mEndMargin = new MutableLiveData<>();

    public ClubAnnouncementCardViewViewModel() {}

    public LiveData<String> getTypeTextViewString() {
        return mTypeTextViewString;
    }

    public LiveData<String> getTitleTextViewString() {
        return mTitleTextViewString;
    }

    public LiveData<String> getBodyTextViewString() {
        return mBodyTextViewString;
    }

    public LiveData<Integer> getSelfVisibility() {
        return mSelfVisibility;
    }

    public LiveData<String> getDateStringTextViewString() {
        return mDateStringTextViewString;
    }

    public LiveData<Integer> getSidebarViewColor() {
        return mSidebarViewColor;
    }

    public LiveData<Integer> getTypeTextViewColor() {
        return mTypeTextViewColor;
    }

    public LiveData<Integer> getContentVisibilityGroupVisibility() {
        return mContentVisibilityGroupVisibility;
    }

    public LiveData<Integer> getSeeMoreVisibilityGroupVisibility() {
        return mSeeMoreVisibilityGroupVisibility;
    }

    public LiveData<Integer> getEndMargin() {
        return mEndMargin;
    }

    /**
     * Only the first repository is kept, and later calls are ignored.
     */
    public void init(ClubSupportersRepository repo) {
        if (mRepo != null) {
            return;
        }

        mRepo = repo;
    }

    /**
     * A null announcement is ignored, so the previously set one stays in place.
     */
    public void setData(Announcement announcement) {
        if (announcement == null) {
            return;
        }

        mAnnouncement = announcement;
    }

    public void getData() {
        if (mAnnouncement == null) {
            return;
        }

        // An id of -1 marks a see-more placeholder. Only visibility and margin are set, and the
        // text values keep whatever they held before.
        if (mAnnouncement.id == -1) {
            // This is a see more button
            setSeeMore();
            return;
        } else {
            setNormalView();
        }

        // A null title or body leaves the previous value in place instead of clearing it.
        if (mAnnouncement.title != null) {
            mTitleTextViewString.setValue(mAnnouncement.title);
        }

        if (mAnnouncement.text != null && mAnnouncement.text.plain != null) {
            mBodyTextViewString.setValue(mAnnouncement.text.plain);
        }

        // A timestamp of 0 means no date. Otherwise it is treated as seconds, and mRepo must
        // already be set by init.
        if (mAnnouncement.timestamp != 0) {
            String _date = mRepo.getDateStringLocalized(mAnnouncement.timestamp);

            // The seconds are converted to milliseconds and compared with now at minute
            // resolution. A timestamp 120 seconds in the past gives a string such as "2 minutes
            // ago".
            CharSequence _dateRelEee = android.text.format.DateUtils.getRelativeTimeSpanString(mAnnouncement.timestamp * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);

            // The relative string replaces the localized date, which serves only as a fallback.
            if (_dateRelEee != null) {
                _date = _dateRelEee.toString();
            }

            mDateStringTextViewString.setValue(_date);
        }
    }

    public void setSeeMore() {
        DLog.d(TAG, "setSeeMore: ");
    mContentVisibilityGroupVisibility.setValue(View.INVISIBLE);
    mSeeMoreVisibilityGroupVisibility.setValue(View.VISIBLE);
    // Normal cards use 0 instead. The unit is decided by whatever applies the observed value.
    mEndMargin.setValue(24);
    }

    public void setNormalView() {
        DLog.d(TAG, "setNormalView: ");
        mContentVisibilityGroupVisibility.setValue(View.VISIBLE);
        mSeeMoreVisibilityGroupVisibility.setValue(View.INVISIBLE);
        mEndMargin.setValue(0);
    }
}
