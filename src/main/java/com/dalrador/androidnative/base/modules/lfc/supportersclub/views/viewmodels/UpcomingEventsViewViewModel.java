/*
 * Loads a group's upcoming events through ClubSupportersRepository and publishes them as a
 * LiveData list for the view. init supplies the repository and a ViewCallback, and setGroupId
 * chooses the group. getData then shows the loader, requests one page with a limit, parses the
 * JSON reply with the shared Gson and replaces the list. The loader is hidden after a successful
 * parse and in the handler's onFailureCompletion. Failures are logged and reported through
 * RavenUtils.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories.ClubSupportersRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class UpcomingEventsViewViewModel extends ViewModel {
    private static final String TAG = UpcomingEventsViewViewModel.class.getSimpleName();
    /**
     * Serves both as the default request limit and as the cap on how many events renderData keeps.
     */
    final private static int LOAD_LIMIT = 5;
    final private static int DEFAULT_PAGE = 1;
    private MutableLiveData<ArrayList<Event>> mDataset;
    private ViewCallback mViewCallback;
    private ClubSupportersRepository mRepo;
    /**
     * -1 means no group has been set, and getData does nothing until setGroupId is called.
     */
    private int mGroupId = -1;
    /**
     * Nothing in this class changes the page, so every request asks for page 1.
     */
    private int mCurrentPage = DEFAULT_PAGE;
    private int mLoadLimit = LOAD_LIMIT;


    public UpcomingEventsViewViewModel(){
        // Starts with an empty list, so observers get an empty dataset rather than null before the
        // first load.
        mDataset = new MutableLiveData<>( new ArrayList<Event>());
    }

    public interface ViewCallback {
        void showLoader();
        void hideLoader();
    }

    /**
     * The callback is replaced on each call, while the repository is taken only on the first.
     */
    public void init(final ClubSupportersRepository repository, final ViewCallback viewCallback){
        mViewCallback = viewCallback;

        if (mRepo != null)
            return;

        mRepo = repository;
    }

    public LiveData<ArrayList<Event>> getDataset(){ return mDataset; }

    public void setGroupId(int groupId){
        mGroupId = groupId;
    }

    /**
     * Built fresh for each request from the current limit and page.
     */
    private Map<String, Object> getBaseRequestParams(){
        Map<String, Object> params = new HashMap<>();
        params.put("limit", mLoadLimit);
        params.put("page", mCurrentPage);
        return params;
    }

    /**
     * Returns silently without a group id or a callback, so call init and setGroupId first.
     */
    public void getData(){
        if (mGroupId == -1)
            return;
        if (mViewCallback == null)
            return;

        mViewCallback.showLoader();
        Map<String, Object> params = getBaseRequestParams();
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String content) {
                DLog.d(TAG, "onSuccess: ");
                DLog.logLongResponse(content, TAG);
                // Parses the body into an EventsResponse, whose data array renderData reads.
                EventsResponse eventsResponse = Dalrador.mGson.fromJson(content, EventsResponse.class);
                renderData(eventsResponse);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String content) {
                DLog.e("There was an error retrieving the supporters club events: " + content);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", content);
                // Puts the server body in the extra map under server_error, so the report carries
                // the response text.
                RavenUtils.reportError(new Exception("There was an error retrieving the supporters club events"), extra);
            }

            @Override
            protected void onFailureCompletion() {
                mViewCallback.hideLoader();
            }
        };
        mRepo.getGroupEvents(mGroupId, params, handler);
    }

    private void renderData(EventsResponse eventsResponse){
        // When data is null the previous list stays and only the loader is hidden. For example, 8
        // events give copyOfRange(data, 0, 5), which keeps the first 5, while 3 events are all
        // kept.
        if ( eventsResponse.data != null){
            // Shows at most LOAD_LIMIT events
            ArrayList<Event> data = new ArrayList<>( eventsResponse.data.length);
            data.addAll( Arrays.asList(
                    Arrays.copyOfRange( eventsResponse.data, 0, Math.min( eventsResponse.data.length, LOAD_LIMIT))
            ));
            mDataset.setValue(data);
        }
        mViewCallback.hideLoader();
    }

    public int getLoadLimit() {
        return mLoadLimit;
    }

    /**
     * Returns this so the call can be chained, and the new value applies to the limit sent by the
     * next getData.
     */
    public UpcomingEventsViewViewModel setLoadLimit(int loadLimit) {
        mLoadLimit = loadLimit;
        return this;
    }
}
