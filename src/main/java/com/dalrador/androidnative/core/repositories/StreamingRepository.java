/*
 * Moderation and viewer lookups for live streams in three scopes: plain streams, group streams and
 * community streams. Each scope has calls to list muted members, mute, unmute and check mute
 * status, plus a viewer list. List calls put page and limit into the parameter map through
 * getBaseRequestParams, while mute and unmute send the empty base map. All calls go through
 * BaseRepository's requestGet or requestPost, which use the shared static mContext that
 * getInstance refreshes.
 */
package com.dalrador.androidnative.core.repositories;

import android.app.Application;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;

import java.util.Map;

public class StreamingRepository extends BaseRepository {
    public static final String TAG = StreamingRepository.class.getSimpleName();
    private static StreamingRepository mInstance;

    /**
     * Private, so getInstance is the only way in. The implicit super() still runs BaseRepository's
     * constructor, which assigns mContext from getApplication().
     */
    private StreamingRepository(){

    }

    /**
     * Reassigns the shared mContext on every call, not only on creation, so it also resets the
     * context for the other BaseRepository subclasses. The cast throws ClassCastException if
     * Dalrador.getAppContext() returns a Context that is not an Application.
     */
    public static StreamingRepository getInstance(){
        if(mInstance == null){
            mInstance = new StreamingRepository();
        }
        mContext = (Application) Dalrador.getAppContext();
        return mInstance;
    }

    /**
     * Paged GET: pageNumber 2 with limit 25 sends {limit=25, page=2}, and the values are passed
     * through without validation.
     */
    public void getMembersMutedInStream(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.getMembersMutedInStream(streamId), params, callback);
    }

    /**
     * POST with an empty map; the stream and member ids go into the endpoint path.
     */
    public void muteMemberInStream(CustomHttpResponseHandler callback, int streamId, int memberId){
        Map<String, Object> params = getBaseRequestParams();
        requestPost(Endpoints.Companion.muteMemberInStream(streamId, memberId), params, callback);
    }

    public void unMuteMemberInStream(CustomHttpResponseHandler callback, int streamId, int memberId){
        Map<String, Object> params = getBaseRequestParams();
        requestPost(Endpoints.Companion.unMuteMemberInStream(streamId, memberId), params, callback);
    }

    /**
     * Takes page and limit like a list call and sends them with a GET.
     */
    public void checkIfMutedOnStream(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.checkIfMutedOnStream(streamId), params, callback);
    }

    //group streams
    public void getMembersMutedInGroupStream(CustomHttpResponseHandler callback, int groupId, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.getMembersMutedInGroupStream(groupId, streamId), params, callback);
    }

    /**
     * Group scope needs both groupId and streamId in the endpoint, and params stay empty.
     */
    public void muteMemberInGroupStream(CustomHttpResponseHandler callback, int groupId, int streamId, int memberId){
        Map<String, Object> params = getBaseRequestParams();
        requestPost(Endpoints.Companion.muteMemberInGroupStream(groupId, streamId, memberId), params, callback);
    }

    public void unMuteMemberInGroupStream(CustomHttpResponseHandler callback, int groupId, int streamId, int memberId){
        Map<String, Object> params = getBaseRequestParams();
        requestPost(Endpoints.Companion.unMuteMemberInGroupStream(groupId, streamId, memberId), params, callback);
    }

    /**
     * Unlike checkIfMutedOnStream, this sends a POST, and it takes no group id: the endpoint is
     * built from streamId alone.
     */
    public void checkIfMutedOnGroupStream(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestPost(Endpoints.Companion.checkIfMutedOnGroupStream(streamId), params, callback);
    }


    //community streams
    public void getMembersMutedInCommunityStream(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.getMembersMutedInCommunityStream(streamId), params, callback);
    }

    public void muteMemberInCommunityStream(CustomHttpResponseHandler callback, int streamId, int memberId){
        Map<String, Object> params = getBaseRequestParams();
        requestPost(Endpoints.Companion.muteMemberInCommunityStream(streamId, memberId), params, callback);
    }

    public void unMuteMemberInCommunityStream(CustomHttpResponseHandler callback, int streamId, int memberId){
        Map<String, Object> params = getBaseRequestParams();
        requestPost(Endpoints.Companion.unMuteMemberInCommunityStream(streamId, memberId), params, callback);
    }

    /**
     * Also a POST carrying page and limit, which matches the group-stream check rather than the
     * plain-stream one.
     */
    public void checkIfMutedOnCommunityStream(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestPost(Endpoints.Companion.checkIfMutedOnCommunityStream(streamId), params, callback);
    }

    public void getStreamViewers(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.getStreamViewers(streamId), params, callback);
    }

    /**
     * Both the group id and the stream id go into the path, and paging goes into params.
     */
    public void getGroupStreamViewers(CustomHttpResponseHandler callback, int groupId, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.getGroupStreamViewers(groupId, streamId), params, callback);
    }

    public void getCommunityStreamViewers(CustomHttpResponseHandler callback, int streamId, int pageNumber, int limit){
        Map<String, Object> params = getBaseRequestParams(pageNumber, limit);
        requestGet(Endpoints.Companion.getCommunityStreamViewers(streamId), params, callback);
    }
}
