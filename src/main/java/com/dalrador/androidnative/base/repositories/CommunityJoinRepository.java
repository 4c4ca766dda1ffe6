/*
 * Sends community discovery and join requests. The two discovery methods add an exclude flag to a
 * caller-supplied map and issue a GET, while joining builds its own map and issues a POST; every
 * response goes to the given handler.
 */
package com.dalrador.androidnative.base.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.HashMap;

/**
 * Lazily created singleton that issues its requests against the app context from Dalrador.
 */
public class CommunityJoinRepository {

    private static CommunityJoinRepository mInstance;

    public static CommunityJoinRepository getInstance() {
        if (mInstance == null) {
            mInstance = new CommunityJoinRepository();
        }

        return mInstance;
    }

    public void getDiscoverableCommunities(boolean excludeFollowedCommunities,
                                           HashMap<String, Object> requestParams,
                                           CustomHttpResponseHandler handler) {
        // Writes into the caller's map, so requestParams must not be null, the caller sees the
        // added key afterwards, and any earlier exclude_joined value is overwritten.
        requestParams.put("exclude_joined", excludeFollowedCommunities);
        String endpoint = Endpoints.Companion.getDiscoverableCommunities();

        Request.get(Dalrador.getAppContext(), endpoint, requestParams, handler);
    }

    public void searchDiscoverableCommunities(boolean excludeFollowedCommunities,
                                              HashMap<String, Object> requestParams,
                                              CustomHttpResponseHandler handler) {
        // Builds the very same GET as getDiscoverableCommunities, so the result depends only on
        // what the caller put in requestParams.
        requestParams.put("exclude_joined", excludeFollowedCommunities);
        String endpoint = Endpoints.Companion.getDiscoverableCommunities();

        Request.get(Dalrador.getAppContext(), endpoint, requestParams, handler);
    }

    public void joinCommunity(int communityId,
                              CustomHttpResponseHandler handler) {
        String endpoint = Endpoints.Companion.joinCommunity();

        // A new map is made per call, so the community id is the only parameter sent.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("join_community_id", communityId);

        Request.post(Dalrador.getAppContext(), endpoint, requestParams, handler);
    }
}
