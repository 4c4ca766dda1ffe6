/*
 * Reduces a Stream to the values a stream list row shows, thumbnail URL, formatted length and
 * title, plus the stream itself, all as LiveData updated with postValue so observers receive them
 * later on the main thread.
 */
package com.dalrador.androidnative.base.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class StreamListViewModel extends ViewModel {

    private MutableLiveData<Stream> mData;
    private MutableLiveData<String> mVideoThumbnail;
    private MutableLiveData<String> mVideoLengthText;
    private MutableLiveData<String> mTitleText;

    public StreamListViewModel() {
        mData = new MutableLiveData<>();
        mVideoThumbnail = new MutableLiveData<>();
        mVideoLengthText = new MutableLiveData<>();
        mTitleText = new MutableLiveData<>();
    }

    public LiveData<Stream> getData() {
        return mData;
    }

    /**
     * Does nothing for null input. The thumbnail is posted only when thumbnails exist, while title
     * and length are always posted, the duration going straight to the length formatter.
     */
    public void setData(Stream stream) {
        if(stream != null) {
            mData.postValue(stream);

            if(stream.thumbnails != null)
                mVideoThumbnail.postValue(stream.thumbnails.largeCropped);

            mVideoLengthText.postValue(TimestampUtils.formatVideoLengthFromSeconds(stream.duration));

            mTitleText.postValue(stream.title);
        }
    }

    public LiveData<String> getVideoThumbnail() {
        return mVideoThumbnail;
    }

    public LiveData<String> getVideoLengthText() {
        return mVideoLengthText;
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }
}
