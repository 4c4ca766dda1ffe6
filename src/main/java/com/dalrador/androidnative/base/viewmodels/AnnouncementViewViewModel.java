/*
 * Turns one Announcement into the separate LiveData values a view binds to: title, relative
 * timestamp, body text with its expanded flag, content-options visibility and sponsor fields.
 * setData fills them from an announcement, enableListStyle switches which title view is shown, and
 * setIsExpanded writes the expanded flag back onto the announcement held in mAnnouncement. Most
 * values are posted, so observers see them once the main thread runs the post. The content-options
 * and the two title visibilities use setValue, so setData and enableListStyle must be called on
 * the main thread.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.text.format.DateUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.util.contentoptions.AnnouncementContentOptionsUtils;
import com.dalrador.androidnative.core.models.Announcement;

public class AnnouncementViewViewModel extends ViewModel
{
    /**
     * Keeps the whole announcement so setIsExpanded can change it; the other fields hold values
     * derived from it for single views.
     */
    private MutableLiveData<Announcement> mAnnouncement = new MutableLiveData<>();
    private MutableLiveData<Integer> mAnnouncementLabelVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHeaderTitleTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mTitleTextVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private MutableLiveData<String> mBodyText = new MutableLiveData<>();
    private MutableLiveData<Integer> mBodyTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsBodyTextExpanded = new MutableLiveData<>();
    private MutableLiveData<Integer> mContentOptionsVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mMediaContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<CharSequence> mTimestampText = new MutableLiveData<>();
    private MutableLiveData<Integer> mSponsorVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mSponsorName = new MutableLiveData<>();
    private MutableLiveData<String> mSponsorText = new MutableLiveData<>();
    private MutableLiveData<Integer> mSponsorTextVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mSponsorUrl = new MutableLiveData<>();
    private MutableLiveData<String> mSponsorAvatar = new MutableLiveData<>();

    /**
     * Requires a non-null announcement. Each field is written only in the branch that handles it,
     * so a branch not taken leaves that field's earlier value in place; for example the body text
     * stays as it was when the body is hidden.
     */
    public void setData(Announcement announcement)
    {
        mAnnouncement.postValue(announcement);
        mTitleText.postValue(announcement.title);
        // The timestamp is in seconds. The 1000L literal makes the product a long, so 3,000,000
        // seconds becomes 3,000,000,000 ms without overflowing int. MINUTE_IN_MILLIS keeps the
        // text at minute resolution or coarser.
        mTimestampText.postValue(DateUtils.getRelativeTimeSpanString(
                announcement.timestamp * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));

        // A body is shown only when text exists and its plain form is non-empty; only then is the
        // stored expanded state posted, so the view can restore it.
        if (announcement.text != null && !announcement.text.plain.isEmpty())
        {
            mIsBodyTextExpanded.postValue(announcement.isExpanded());
            mBodyText.postValue(announcement.text.plain);
            mBodyTextVisibility.postValue(View.VISIBLE);
        } else
            mBodyTextVisibility.postValue(View.GONE);

        // determine if the announcement has any content attached and display
        // the options button accordingly
        if (AnnouncementContentOptionsUtils.getContentOptions(announcement).size() > 0)
            mContentOptionsVisibility.setValue(View.VISIBLE);
        else
            mContentOptionsVisibility.setValue(View.GONE);

        // The sponsor block needs both a campaign and a sponsor. Campaign text and avatar are
        // optional within it and are posted only when present.
        if (announcement.campaign != null && announcement.campaign.sponsor != null)
        {
            mSponsorName.postValue(announcement.campaign.sponsor.displayName);

            if (announcement.campaign.text != null)
            {
                mSponsorText.postValue(announcement.campaign.text.plain);
                mSponsorTextVisibility.postValue(View.VISIBLE);
            }

            mSponsorUrl.postValue(announcement.campaign.url);
            mSponsorVisibility.postValue(View.VISIBLE);

            if (announcement.campaign.sponsor.avatar != null)
                mSponsorAvatar.postValue(announcement.campaign.sponsor.avatar.small);
        } else
            mSponsorVisibility.postValue(View.GONE);
    }

    // switches the title display to the list style: hides the label and
    // the title text, shows the header title
    public void enableListStyle()
    {
        // The label visibility is posted while the other two are set at once, so the header and
        // title switch immediately and the label follows on a later main-thread pass.
        mAnnouncementLabelVisibility.postValue(View.GONE);
        mHeaderTitleTextVisibility.setValue(View.VISIBLE);
        mTitleTextVisibility.setValue(View.GONE);
    }

    // stores the expanded state on the current announcement
    public void setIsExpanded(boolean isExpanded)
    {
        // getValue returns the value last applied on the main thread, which lags a postValue from
        // setData until that post runs; with no value applied yet, nothing happens. The object is
        // changed in place, so no observer is notified.
        if (mAnnouncement.getValue() != null)
            mAnnouncement.getValue().setIsExpanded(isExpanded);
    }

    public LiveData<Announcement> getAnnouncement()
    {
        return mAnnouncement;
    }

    public LiveData<Integer> getAnnouncementLabelVisibility()
    {
        return mAnnouncementLabelVisibility;
    }

    public LiveData<Integer> getHeaderTitleTextVisibility()
    {
        return mHeaderTitleTextVisibility;
    }

    public LiveData<Integer> getTitleTextVisibility()
    {
        return mTitleTextVisibility;
    }

    public LiveData<String> getTitleText()
    {
        return mTitleText;
    }

    public LiveData<String> getBodyText()
    {
        return mBodyText;
    }

    public LiveData<Integer> getBodyTextVisibility()
    {
        return mBodyTextVisibility;
    }

    public LiveData<Boolean> getIsBodyTextExpanded()
    {
        return mIsBodyTextExpanded;
    }

    public LiveData<Integer> getContentOptionsVisibility()
    {
        return mContentOptionsVisibility;
    }

    public LiveData<Integer> getMediaContainerVisibility()
    {
        return mMediaContainerVisibility;
    }

    public LiveData<CharSequence> getTimestampText()
    {
        return mTimestampText;
    }

    public LiveData<Integer> getSponsorVisibility()
    {
        return mSponsorVisibility;
    }

    public LiveData<String> getSponsorName()
    {
        return mSponsorName;
    }

    public LiveData<String> getSponsorText()
    {
        return mSponsorText;
    }

    public LiveData<Integer> getSponsorTextVisibility()
    {
        return mSponsorTextVisibility;
    }

    public LiveData<String> getSponsorUrl()
    {
        return mSponsorUrl;
    }

    public LiveData<String> getSponsorAvatar()
    {
        return mSponsorAvatar;
    }
}
