/*
 * Holds the display state for a bottom sheet of options about one stream member: name, avatar,
 * title line, muted flag, and whether the mute and report options appear. Call setStream before
 * setMembership, because the muted check compares the member's stream with the stored stream, and
 * a missing stream always gives "not muted". Most setters use postValue, so observers get those
 * values later on the main thread. setMembership sets the muted flag with setValue, so it must be
 * called on the main thread.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;

public class StreamUserOptionsBottomSheetViewModel
{
    public static final String TAG = "StreamUserOptionsBottomSheetViewModel";
    
    private MutableLiveData<String> mDisplayName = new MutableLiveData<>();
    private MutableLiveData<String> mTitle = new MutableLiveData<>();
    private MutableLiveData<String> mAvatar = new MutableLiveData<>();
    
    private MutableLiveData<Boolean> mIsMuted = new MutableLiveData<>();
    private MutableLiveData<Integer> mMuteOptionVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mReportOptionVisibility = new MutableLiveData<>();
    
    /**
     * Read only by the muted check in setMembership, which compares its id with the member's
     * stream id.
     */
    private Stream mStream;
    
    public StreamUserOptionsBottomSheetViewModel()
    {
    
    }
    
    /**
     * A null member changes nothing, so the previously posted values stay. The title line takes
     * the first match among three cases: the member's title when it is non-empty and titles are
     * shown, then the community role when it is non-empty and roles are shown, then an empty
     * string. For example, an empty title with a community role of "Moderator" and roles shown
     * posts "Moderator".
     */
    public void setMembership(Membership member)
    {
        if (member!=null)
        {
            mDisplayName.postValue(member.displayName);
            mAvatar.postValue(member.getSmallAvatar());
            if (member.title!=null &&
                    !member.title.isEmpty() &&
                    HiddenProfileFieldsUtils.isProfileTitleShown())
            {
                mTitle.postValue(member.title);
            }
            else if (member.communityRole!=null &&
                    !member.communityRole.isEmpty() &&
                    HiddenProfileFieldsUtils.isProfileCommunityRoleShown())
            {
                mTitle.postValue(member.communityRole);
            }
            else
            {
                mTitle.postValue("");
            }
            // Muted only if both streams exist, their ids are equal and the member's stream is
            // marked muted. If setStream has not run yet, this always reports not muted.
            if (member.stream != null && mStream!=null && member.stream.id == mStream.id && member.stream.isMuted)
            {
                DLog.d(TAG, "setMembership: muted");
                // setValue publishes at once, unlike the postValue calls above, so the muted state
                // can reach observers before the name and title do.
                mIsMuted.setValue(true);
            }
            else
            {
                DLog.d(TAG, "setMembership: not muted");
                mIsMuted.setValue(false);
            }
        }
    }
    
    public void setStream(Stream stream)
    {
        mStream = stream;
    }
    
    public LiveData<String> getDisplayName()
    {
        return mDisplayName;
    }
    
    public void setDisplayName(String displayName)
    {
        mDisplayName.postValue(displayName);
    }
    
    public LiveData<String> getTitle()
    {
        return mTitle;
    }
    
    public void setTitle(String title)
    {
        mTitle.postValue(title);
    }
    
    public LiveData<String> getAvatar()
    {
        return mAvatar;
    }
    
    public void setAvatar(String avatar)
    {
        mAvatar.postValue(avatar);
    }
    
    public LiveData<Boolean> getIsMuted()
    {
        return mIsMuted;
    }
    
    public void setIsMuted(boolean isMuted)
    {
        mIsMuted.postValue(isMuted);
    }
    
    public LiveData<Integer> getIsMuteOptionVisible()
    {
        return mMuteOptionVisibility;
    }
    
    /**
     * Converts the flag into a View visibility constant that a layout can bind directly. GONE also
     * removes the row's space.
     */
    public void setIsMuteOptionVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mMuteOptionVisibility.postValue(View.VISIBLE);
        }
        else
        {
            mMuteOptionVisibility.postValue(View.GONE);
        }
    }
    
    public LiveData<Integer> getIsReportOptionVisible()
    {
        return mReportOptionVisibility;
    }
    
    public void setIsReportOptionVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mReportOptionVisibility.postValue(View.VISIBLE);
        }
        else
        {
            mReportOptionVisibility.postValue(View.GONE);
        }
    }
    
}
