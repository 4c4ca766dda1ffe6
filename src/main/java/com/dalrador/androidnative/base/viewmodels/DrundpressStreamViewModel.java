/*
 * Turns either a Stream or a StreamClip into display-ready LiveData for one video item: thumbnail
 * URL, formatted length, title, description with its visibility, author name and formatted date.
 * Both setData overloads write to the same display fields, so whichever item was posted last is
 * what observers see, while each raw object goes to its own LiveData. Every update uses postValue,
 * so setData may run off the main thread and observers get the values later on it; several posts
 * to one field before the main thread runs deliver only the last.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TimestampUtils;

public class DrundpressStreamViewModel extends ViewModel {

    private MutableLiveData<Stream> mData;
    private MutableLiveData<StreamClip> mStreamClipData;
    private MutableLiveData<String> mVideoThumbnail;
    private MutableLiveData<String> mVideoLengthText;
    private MutableLiveData<String> mTitleText;
    private MutableLiveData<String> mDescriptionText;
    private MutableLiveData<String> mAuthorText;
    private MutableLiveData<String> mDateText;
    /**
     * Holds View.VISIBLE or View.GONE for the description view.
     */
    private MutableLiveData<Integer> mDescriptionTextVisibility;

    public DrundpressStreamViewModel() {
        mData = new MutableLiveData<>();
        mStreamClipData = new MutableLiveData<>();
        mVideoThumbnail = new MutableLiveData<>();
        mVideoLengthText = new MutableLiveData<>();
        mTitleText = new MutableLiveData<>();
        mDescriptionText = new MutableLiveData<>();
        mAuthorText = new MutableLiveData<>();
        mDateText = new MutableLiveData<>();
        mDescriptionTextVisibility = new MutableLiveData<>();
    }

    public LiveData<Stream> getData() {
        return mData;
    }

    /**
     * Does nothing for null input. Duration goes straight to the formatter, while thumbnail,
     * author and date are each posted only when their parent object is present, so a missing one
     * leaves that field with its earlier value.
     */
    public void setData(Stream stream) {
        if(stream != null) {
            mData.postValue(stream);

            if(stream.thumbnails != null)
                mVideoThumbnail.postValue(stream.thumbnails.largeCropped);

            mVideoLengthText.postValue(TimestampUtils.formatVideoLengthFromSeconds(stream.duration));
            mTitleText.postValue(stream.title);

            // A null or empty description hides the description view; only the visibility is
            // posted then, not the text.
            if(stream.description != null && !stream.description.equals("")) {
                mDescriptionText.postValue(stream.description);
                mDescriptionTextVisibility.postValue(View.VISIBLE);
            } else
                mDescriptionTextVisibility.postValue(View.GONE);

            if(stream.author != null)
                mAuthorText.postValue(stream.author.displayName);
            // The date needs both datetime and its created object; the string formatted is
            // created.utcFormatted.
            if(stream.datetime != null && stream.datetime.created != null)
                mDateText.postValue(TimestampUtils.getDrundpressStreamVideoDate(stream.datetime.created.utcFormatted));
        }
    }

    /**
     * Does nothing for null input. Logs the clip's fields at debug level, then fills the same
     * display fields as the Stream overload, but from the clip's own nullable duration and its
     * created value, through a different date formatter.
     */
    public void setData(StreamClip streamClip) {
        if(streamClip != null) {
            DLog.d("StreamClip setData: ");
            DLog.d("StreamClip setData: created: " + streamClip.created);
            DLog.d("StreamClip setData: desc: " + streamClip.description);
            DLog.d("StreamClip setData: duration: " + streamClip.duration);
            DLog.d("StreamClip setData: " + streamClip.ecsTaskId);
            DLog.d("StreamClip setData: author: " + streamClip.author);
            DLog.d("StreamClip setData: createdBy; " + streamClip.createdBy);
            mStreamClipData.postValue(streamClip);

            if(streamClip.thumbnails != null)
                mVideoThumbnail.postValue(streamClip.thumbnails.largeCropped);

            // Duration is a nullable boxed number here, converted with intValue before formatting;
            // when null, the length text keeps its earlier value.
            if(streamClip.duration != null)
                mVideoLengthText.postValue(TimestampUtils.formatVideoLengthFromSeconds(streamClip.duration.intValue()));

            mTitleText.postValue(streamClip.title);

            if(streamClip.description != null && !streamClip.description.equals("")) {
                mDescriptionText.postValue(streamClip.description);
                mDescriptionTextVisibility.postValue(View.VISIBLE);
            } else
                mDescriptionTextVisibility.postValue(View.GONE);

            // A clip without an author posts an empty string, clearing any author text from an
            // earlier item.
            if(streamClip.author != null)
                mAuthorText.postValue(streamClip.author.displayName);
            else
                mAuthorText.postValue("");
            if(streamClip.created != null)
                mDateText.postValue(TimestampUtils.getPGHighlightDrundpressStreamClipVideoDate(streamClip.created));
        }
    }

    /**
     * Receives only clip objects; the Stream overload never writes here.
     */
    public LiveData<StreamClip> getClipsData() {
        return mStreamClipData;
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

    public LiveData<String> getDescriptionText() {
        return mDescriptionText;
    }

    public LiveData<String> getAuthorText() {
        return mAuthorText;
    }

    public LiveData<String> getDateText() {
        return mDateText;
    }

    public LiveData<Integer> getDescriptionTextVisibility() {
        return mDescriptionTextVisibility;
    }
}
