/*
 * Holds the broadcast's StreamOptions and StreamTargetUtils in LiveData that outlives
 * configuration changes; the setters push a value and observers of the getters receive it.
 */
package com.dalrador.androidnative.streaming.activities.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.StreamOptions;
import com.dalrador.androidnative.streaming.util.StreamTargetUtils;

public class StreamBroadcasterViewModel extends ViewModel {

    private MutableLiveData<StreamOptions> mStreamOptions = new MutableLiveData<>();
    private MutableLiveData<StreamTargetUtils> mStreamTargetUtils = new MutableLiveData<>();

    StreamOptions vStreamOptions;
    StreamTargetUtils vStreamTargetUtils;

    /**
     * Exposed as read-only LiveData so only this ViewModel's setters can change the value.
     */
    public LiveData<StreamOptions> getStreamOptions(){
        return mStreamOptions;
    }

    public void setStreamOptions(StreamOptions streamOptions){
        // setValue must be called on the main thread, and active observers are notified
        // synchronously.
        mStreamOptions.setValue(streamOptions);
    }

    public LiveData<StreamTargetUtils> getStreamTargetUtils(){
        return mStreamTargetUtils;
    }

    public void setStreamTargetUtils(StreamTargetUtils streamTargetUtils){
        mStreamTargetUtils.setValue(streamTargetUtils);
    }
}
