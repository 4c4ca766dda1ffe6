/*
 * Exposes one playlist video's display state as LiveData: thumbnail, title, description, length,
 * date text, and the play icon and starting-soon overlays. setIsCurrentVideo decides which
 * overlays show and records whether the player can be clicked. setData reads that flag to choose
 * between countdown text with a scheduled date and a fixed current-video title. Call
 * setIsCurrentVideo before setData when both change, because setData reads only the flag it finds
 * at that moment.
 */
package com.dalrador.androidnative.home.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.home.R;

public class PlaylistMainVideoViewModel extends ViewModel {

  private AlbumContent mData;

  private MutableLiveData<Integer> mStartingSoonOverlayVisibility = new MutableLiveData<>();
  private MutableLiveData<Integer> mPlayIconVisibility = new MutableLiveData<>();
  private MutableLiveData<String> mVideoThumbnail = new MutableLiveData<>();
  private MutableLiveData<String> mTitleText = new MutableLiveData<>();
  private MutableLiveData<String> mDescriptionText = new MutableLiveData<>();
  private MutableLiveData<String> mVideoLengthText = new MutableLiveData<>();
  private MutableLiveData<String> mDateText = new MutableLiveData<>();
  private MutableLiveData<Integer> mDescriptionTextVisibility = new MutableLiveData<>();
  private MutableLiveData<String> mStartingSoonOverlayText = new MutableLiveData<>();
  private MutableLiveData<Integer> mVideoThumbnailBlackOverlayVisibility = new MutableLiveData<>();

  /**
   * Stores isPlayerClickEnabled, not isCurrentVideo; setData and getIsActive both read it.
   */
  private boolean mIsActive = false;

  public LiveData<Integer> getStartingSoonOverlayVisibility() {
    return mStartingSoonOverlayVisibility;
  }

  public LiveData<String> getStartingSoonOverlayText() {
    return mStartingSoonOverlayText;
  }

  public LiveData<Integer> getPlayIconVisibility() {
    return mPlayIconVisibility;
  }

  public LiveData<String> getVideoThumbnail() {
    return mVideoThumbnail;
  }

  public LiveData<String> getTitleText() {
    return mTitleText;
  }

  public LiveData<String> getDescriptionText() {
    return mDescriptionText;
  }

  public LiveData<String> getVideoLengthText() {
    return mVideoLengthText;
  }

  public LiveData<String> getDateText() {
    return mDateText;
  }

  public LiveData<Integer> getDescriptionTextVisibility() {
    return mDescriptionTextVisibility;
  }

  public LiveData<Integer> getVideoThumbnailBlackOverlayVisibility() {
    return mVideoThumbnailBlackOverlayVisibility;
  }

  public boolean getIsActive() {
    return mIsActive;
  }

  /**
   * Has three outcomes. Current and clickable shows the play icon. Current but not clickable shows
   * the starting-soon overlay and the black thumbnail overlay. Not current hides all three.
   */
  public void setIsCurrentVideo(boolean isCurrentVideo, boolean isPlayerClickEnabled) {
    mIsActive = isPlayerClickEnabled;
    if (isCurrentVideo) {
      if (isPlayerClickEnabled) {
        mPlayIconVisibility.setValue(View.VISIBLE);
        mStartingSoonOverlayVisibility.setValue(View.GONE);
        mVideoThumbnailBlackOverlayVisibility.setValue(View.GONE);
      } else {
        mPlayIconVisibility.setValue(View.GONE);
        mStartingSoonOverlayVisibility.setValue(View.VISIBLE);
        mVideoThumbnailBlackOverlayVisibility.setValue(View.VISIBLE);
      }
    } else {
      mPlayIconVisibility.setValue(View.GONE);
      mStartingSoonOverlayVisibility.setValue(View.GONE);
      mVideoThumbnailBlackOverlayVisibility.setValue(View.GONE);
    }
  }

  public AlbumContent getData() {
    return mData;
  }

  /**
   * Values here are posted, so they reach observers later on the main thread, after any setValue
   * calls made in between. A value is only posted when present, so a missing thumbnail or missing
   * dates leave the earlier value in place.
   */
  public void setData(AlbumContent data) {
    mData = data;

    if (data != null) {
      if (data.thumbnails != null && data.thumbnails.mobile != null) {
        mVideoThumbnail.postValue(data.thumbnails.mobile);
      }

      mTitleText.postValue(data.title);

      if (data.description != null && !data.description.equals("")) {
        mDescriptionText.postValue(data.description);
        mDescriptionTextVisibility.postValue(View.VISIBLE);
      } else mDescriptionTextVisibility.postValue(View.GONE);


      // A duration of zero posts nothing, leaving any earlier length text.
      if (data.duration != 0)
        mVideoLengthText.postValue(TimestampUtils.formatVideoLengthFromSeconds(data.duration));

      // The countdown text comes from data.countdown, not from the start datetime. The date line
      // is set only when a start datetime exists.
      if (!mIsActive && data.datetime != null) {
        mStartingSoonOverlayText.postValue(
            TimestampUtils.getTimeUntilPlaylistVideoStartsFromSeconds(Dalrador.getAppContext(), data.countdown)
        );

        if (data.datetime.getStartDatetime() != null) {
          mDateText.postValue(
              TimestampUtils.getMainPlaylistVideoPlayTime(Dalrador.getAppContext(), data.datetime.getStartDatetime())
          );
        }
      } else {
        // When active or without a datetime, the date text is a fixed string, posted only when a
        // created timestamp exists.
        if (data.datetime != null && data.datetime.created != null) {
          mDateText.postValue(Dalrador.getAppContext().getString(R.string.playlist__playlist_date_current_title));
        }
      }
    }
  }

  /**
   * Uses setValue, so it must run on the main thread. A later setIsCurrentVideo call for a current
   * but not clickable video shows the black overlay again.
   */
  public void enableListViewProperties() {
    mVideoThumbnailBlackOverlayVisibility.setValue(View.GONE);
  }
}
