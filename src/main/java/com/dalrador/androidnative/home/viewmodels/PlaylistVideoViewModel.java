/*
 * Holds the display state of one playlist video row as LiveData that a view observes. setData
 * fills the title, thumbnail URL, formatted length and up-next overlay visibility from an
 * AlbumContent. setIsNext sets the overlay visibility again and picks the colour resource for the
 * thumbnail's dark overlay. Every update goes through postValue, so values reach observers later
 * on the main thread, and if several posts land before that dispatch only the latest is delivered.
 * Whichever of setData and setIsNext posts last decides the overlay visibility.
 */
package com.dalrador.androidnative.home.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.home.R;

public class PlaylistVideoViewModel extends ViewModel {
    private MutableLiveData<AlbumContent> mData = new MutableLiveData<>();
    private MutableLiveData<Integer> mUpNextOverlayVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mVideoThumbnail = new MutableLiveData<>();
    private MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private MutableLiveData<String> mVideoLengthText = new MutableLiveData<>();
    private MutableLiveData<Integer> mVideoThumbnailBlackOverlayColorRef = new MutableLiveData<>();

    public void setData(AlbumContent data) {
        if (data != null) {
            mData.postValue(data);
            // Only the item with order 1 shows the up-next overlay. For example, order 1 gives
            // VISIBLE and order 2 gives GONE.
            if (data.order == 1) {
                mUpNextOverlayVisibility.postValue(View.VISIBLE);
            } else {
                mUpNextOverlayVisibility.postValue(View.GONE);
            }

            // When there is no mobile thumbnail nothing is posted, so any URL from an earlier
            // setData stays in place.
            if (data.thumbnails != null && data.thumbnails.mobile != null) {
                mVideoThumbnail.postValue(data.thumbnails.mobile);
            }

            mTitleText.postValue(data.title);

            // A duration of 0 counts as unknown and posts nothing, which leaves any previous
            // length text showing.
            if (data.duration != 0) {
                mVideoLengthText.postValue(TimestampUtils.formatVideoLengthFromSeconds(data.duration));
            }
        }
    }

    public void setIsNext(boolean isNext) {
        if (isNext) {
            mUpNextOverlayVisibility.postValue(View.VISIBLE);
            // Posts a colour resource id, not a colour value, so the observer must resolve it
            // itself.
            mVideoThumbnailBlackOverlayColorRef.postValue(R.color.black_a300);
        } else {
            mUpNextOverlayVisibility.postValue(View.GONE);
            mVideoThumbnailBlackOverlayColorRef.postValue(R.color.black_a100);
        }
    }

    public LiveData<Integer> getUpNextOverlayVisibility() {
        return mUpNextOverlayVisibility;
    }

    public LiveData<String> getVideoThumbnail() {
        return mVideoThumbnail;
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<String> getVideoLengthText() {
        return mVideoLengthText;
    }

    public LiveData<Integer> getVideoThumbnailBlackOverlayColorRef() {
        return mVideoThumbnailBlackOverlayColorRef;
    }
}
