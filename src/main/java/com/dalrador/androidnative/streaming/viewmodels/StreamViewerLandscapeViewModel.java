/*
 * Drives the landscape viewer overlay through LiveData values that a view observes: View
 * visibility constants, a drawable id for the chat toggle icon, and an alpha for theater mode. Two
 * user actions feed it: onChatToggleIconContainerPressed flips the chat drawer through
 * setIsChatOpen, and onOverlayPressed either closes an open drawer or toggles theater mode.
 * Entering theater mode fades the overlay at once and hides the controls after a delay. Leaving it
 * restores them immediately, showing the message list and chat toggle icon only when the stream
 * allows.
 */
package com.dalrador.androidnative.streaming.viewmodels;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.streaming.R;

/**
 * ViewModel for the landscape stream viewer.
 *
 * Holds the visibility of the overlay views as LiveData, the chat drawer
 * state and theater mode state.
 */
public class StreamViewerLandscapeViewModel extends ViewModel {

    // ################################ Views ################################
    protected boolean mIsViewingSelfCreatedStream = false;
    /**
     * Before init each of these holds null. init replaces all of them except
     * mChatToggleIconResource, so observers must attach after init or they would watch objects
     * that never change.
     */
    private MutableLiveData<Integer> mRecyclerViewContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mRecyclerViewVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mChatGradientVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mViewerCountContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mChatOptionsIconContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mChatToggleIconContainerVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mChatToggleIconVisibility = new MutableLiveData<>();
    /**
     * Holds a drawable id, not a visibility; it stays null until setIsChatOpen first runs, since
     * init leaves it alone.
     */
    private MutableLiveData<Integer> mChatToggleIconResource = new MutableLiveData<>();
    private MutableLiveData<Integer> mChatLogDrawerVisibility = new MutableLiveData<>();

    //################################ Theater Mode ################################
    private boolean mIsTheaterModeActive = false;
    /**
     * Starts at 1 and is not replaced by init; it is 0 while theater mode is on.
     */
    private MutableLiveData<Integer> mTheaterModeViewAlpha = new MutableLiveData<>(1);

    //################################ State ################################
    private boolean mIsMuted;
    private ChatColors mChatColors;
    private Stream mStream;
    /**
     * Starts false, so the first overlay press toggles theater mode rather than closing a drawer.
     */
    private boolean mIsChatOpen;


    /**
     * Each field gets a new LiveData starting at View.VISIBLE.
     */
    public void init(){
        mRecyclerViewContainerVisibility = new MutableLiveData<>(View.VISIBLE);
        mRecyclerViewVisibility = new MutableLiveData<>(View.VISIBLE);
        mViewerCountContainerVisibility = new MutableLiveData<>(View.VISIBLE);
        mChatOptionsIconContainerVisibility = new MutableLiveData<>(View.VISIBLE);
        mChatToggleIconContainerVisibility = new MutableLiveData<>(View.VISIBLE);
        mChatToggleIconVisibility = new MutableLiveData<>(View.VISIBLE);
        mChatGradientVisibility = new MutableLiveData<>(View.VISIBLE);
        mChatLogDrawerVisibility = new MutableLiveData<>(View.VISIBLE);
    }


    /**
     * Close the chat drawer (if open) or toggle theater mode if the
     * drawer was closed.
     */
    public void onOverlayPressed(){
        // Example: with chat closed and theater mode off, a press calls
        // setIsTheaterModeActive(true); a second press turns it off again.
        if(!mIsChatOpen){
            setIsTheaterModeActive(!mIsTheaterModeActive);
        } else {
            // Hides the drawer and brings back the gradient and message container;
            // setIsChatOpen(false) then also swaps the toggle icon drawable.
            mChatLogDrawerVisibility.setValue(View.GONE);
            mChatGradientVisibility.setValue(View.VISIBLE);
            mRecyclerViewContainerVisibility.setValue(View.VISIBLE);
            setIsChatOpen(false);
        }
    }

    /**
     * Toggle the chat log drawer.
     */
    public void onChatToggleIconContainerPressed(){
        // Each press flips the state; setIsChatOpen pushes the matching drawable and visibilities.
        setIsChatOpen(!mIsChatOpen);
    }


    public ChatColors getChatColors(){
        return mChatColors;
    }

    public void setChatColors(ChatColors chatColors){
        mChatColors = chatColors;
    }

    public Stream getStream() {
        return mStream;
    }

    /**
     * stream must be non-null, since isOnline is read at once. An offline stream leaves the
     * message list visibility unchanged, because nothing here sets it to GONE.
     */
    public void setStream(Stream stream) {
        mStream = stream;
        if(mStream.isOnline){
            mRecyclerViewVisibility.setValue(View.VISIBLE);
        }
    }

    public boolean getIsMuted() {
        return mIsMuted;
    }

    public void setIsMuted(boolean isMuted) {
        mIsMuted = isMuted;
    }

    /**
     * The open and closed states mirror each other. Open selects one toggle drawable, shows the
     * drawer, and hides the message container and gradient; closed selects the other drawable and
     * reverses each visibility. setValue must run on the main thread.
     */
    public void setIsChatOpen(boolean isChatOpen){
        mIsChatOpen = isChatOpen;
        if(isChatOpen){
            mChatToggleIconResource.setValue(R.drawable.comment_o_24dp);
            mChatLogDrawerVisibility.setValue(View.VISIBLE);
            mRecyclerViewContainerVisibility.setValue(View.GONE);
            mChatGradientVisibility.setValue(View.GONE);
        } else {
            mChatToggleIconResource.setValue(R.drawable.comment_f_24dp);
            mChatLogDrawerVisibility.setValue(View.GONE);
            mChatGradientVisibility.setValue(View.VISIBLE);
            mRecyclerViewContainerVisibility.setValue(View.VISIBLE);
        }
    }

    public boolean getIsViewingSelfCreatedStream() {
        return mIsViewingSelfCreatedStream;
    }

    public void setIsViewingSelfCreatedStream(boolean isViewingSelfCreatedStream) {
        mIsViewingSelfCreatedStream = isViewingSelfCreatedStream;
    }


    // ################################ Getters ################################

    public LiveData<Integer> getRecyclerViewContainerVisibility(){
        return mRecyclerViewContainerVisibility;
    }

    public LiveData<Integer> getRecyclerViewVisibility(){
        return mRecyclerViewVisibility;
    }

    public LiveData<Integer> getViewerCountContainerVisibility(){
        return mViewerCountContainerVisibility;
    }

    public LiveData<Integer> getChatOptionsIconContainerVisibility(){
        return mChatOptionsIconContainerVisibility;
    }

    public LiveData<Integer> getChatToggleIconContainerVisibility(){
        return mChatToggleIconContainerVisibility;
    }

    public LiveData<Integer> getChatToggleIconVisibility(){
        return mChatToggleIconVisibility;
    }

    public LiveData<Integer> getChatToggleIconResource() { return mChatToggleIconResource; }

    public LiveData<Integer> getChatGradientVisibility(){
        return mChatGradientVisibility;
    }

    public LiveData<Integer> getChatLogDrawerVisibility() { return mChatLogDrawerVisibility; }

    public LiveData<Integer> getTheaterModeAlpha(){
        return mTheaterModeViewAlpha;
    }


    public void setIsTheaterModeActive(boolean isTheaterModeActive){
        // Shortcircuit in the case that the theater mode value is
        // equal to the given argument.
        if(mIsTheaterModeActive == isTheaterModeActive){
            return;
        }

        mIsTheaterModeActive = isTheaterModeActive;
        if(mIsTheaterModeActive){
            // The fade happens first; the Runnable hides the views 250 ms later.
            mTheaterModeViewAlpha.setValue(0);
            // Re-check after the delay, since theater mode may have been
            // turned off again in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!mIsTheaterModeActive){
                        return;
                    }
                    // Example: theater mode turns on at t=0 ms and off at t=100 ms; at t=250 ms
                    // the check above sees false, and nothing is hidden.
                    mViewerCountContainerVisibility.setValue(View.GONE);
                    mRecyclerViewVisibility.setValue(View.GONE);
                    // postValue queues each change to the main thread, so these three apply after
                    // the two setValue calls above.
                    mChatGradientVisibility.postValue(View.GONE);
                    mChatToggleIconContainerVisibility.postValue(View.GONE);
                    mChatOptionsIconContainerVisibility.postValue(View.GONE);
                }
            }, 250);
        } else {
            // On leaving theater mode the controls return with no delay, and the alpha goes back
            // to 1 last.
            mViewerCountContainerVisibility.setValue(View.VISIBLE);
            // The message list returns only where the view's setupChat leaves it shown.
            if(mStream == null || (mStream.isOnline && Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null && Dalrador.getMembership().permissions.readStreamsChat)){
                // A null stream also shows the list. Otherwise the stream must be online and the
                // current membership must grant readStreamsChat, with any null link in that chain
                // treated as no.
                mRecyclerViewVisibility.setValue(View.VISIBLE);
            }
            mChatGradientVisibility.postValue(View.VISIBLE);
            mChatOptionsIconContainerVisibility.postValue(View.VISIBLE);
            // The toggle icon container returns only when the stream has chat enabled; otherwise
            // it stays GONE from entering theater mode.
            if(mStream.isChatEnabled){
                mChatToggleIconContainerVisibility.postValue(View.VISIBLE);
            }
            mTheaterModeViewAlpha.setValue(1);
        }
    }
}
