/*
 * Builds scheduled-stream requests and sends them through the requestGet and requestPost helpers
 * inherited from BaseRepository, and each result goes to the caller's CustomHttpResponseHandler.
 * The list methods start from getBaseRequestParams(skip, take) and add a "filters" list made of
 * "scheduled" plus one scope. The availability checks post the caller's map without changing it.
 * One instance is kept, and every getInstance call overwrites the shared mContext before returning
 * it.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.repositories;

import android.app.Application;
import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduledStreamRepository extends BaseRepository {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ScheduledStreamRepository mInstance = null;

    private ScheduledStreamRepository() {
        super();
    }


    public static ScheduledStreamRepository getInstance() {
        if (mInstance == null) {
            mInstance = new ScheduledStreamRepository();
        }

        // Runs on every call, not only when the instance is first created, so the context is reset
        // to the application context each time; whichever getInstance call ran last decides the
        // context that later requests use.
        mContext = (Application) Dalrador.getAppContext();

        return mInstance;
    }

    public static ScheduledStreamRepository getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ScheduledStreamRepository();
        }

        // Likewise, the caller's context replaces whatever an earlier call set, even when the
        // instance already existed.
        mContext = context;

        return mInstance;
    }

    public void getPersonalStreams(CustomHttpResponseHandler responseHandler, int skip, int take) {
        Map<String, Object> requestParams = getBaseRequestParams(skip, take);

        List<String> filters = new ArrayList<>();
        filters.add("scheduled");
        filters.add("personal");

        requestParams.put("filters", filters);

        // The personal and community lists use this same endpoint and differ only in the second
        // filter value.
        requestGet(Endpoints.Companion.getCommunityStreams(), requestParams, responseHandler);
    }

    public void getCommunityStreams(CustomHttpResponseHandler responseHandler, int skip, int take) {
        Map<String, Object> requestParams = getBaseRequestParams(skip, take);

        List<String> filters = new ArrayList<>();
        filters.add("scheduled");
        filters.add("community");

        requestParams.put("filters", filters);

        requestGet(Endpoints.Companion.getCommunityStreams(), requestParams, responseHandler);
    }

    /**
     * streamData is passed to requestPost as it is, and no fields are added or checked here.
     */
    public void checkPersonalTimeAvailability(HashMap<String, Object> streamData, CustomHttpResponseHandler responseHandler) {
        requestPost(Endpoints.Companion.postPersonalCheckTimeAvailability(), streamData, responseHandler);
    }

    public void checkCommunityTimeAvailability(HashMap<String, Object> streamData, CustomHttpResponseHandler responseHandler) {
        requestPost(Endpoints.Companion.postCommunityCheckTimeAvailability(), streamData, responseHandler);
    }

    public void checkGroupTimeAvailability(int groupId, HashMap<String, Object> streamData, CustomHttpResponseHandler responseHandler) {
        requestPost(Endpoints.Companion.postGroupCheckTimeAvailability(groupId), streamData, responseHandler);
    }

    public void getGroupStreams(CustomHttpResponseHandler responseHandler, int groupId, int skip, int take) {
        Map<String, Object> requestParams = getBaseRequestParams(skip, take);

        List<String> filters = new ArrayList<>();
        filters.add("scheduled");
        filters.add("group");

        requestParams.put("filters", filters);

        requestGet(Endpoints.Companion.getGroupStreams(groupId), requestParams, responseHandler);
    }

    /**
     * Uses the group endpoint but with the "personal" scope filter, whereas getGroupStreams sends
     * "group".
     */
    public void getGroupPersonalStreams(CustomHttpResponseHandler responseHandler, int groupId, int skip, int take) {
        Map<String, Object> requestParams = getBaseRequestParams(skip, take);

        List<String> filters = new ArrayList<>();
        filters.add("scheduled");
        filters.add("personal");

        requestParams.put("filters", filters);

        requestGet(Endpoints.Companion.getGroupStreams(groupId), requestParams, responseHandler);
    }
}
