/*
 * Singleton repository that issues GET requests for the home and profile screens: activity clips,
 * stream clips, group and profile details, and group, community or member events. Each method
 * builds a parameter map, picks an endpoint from Endpoints, and hands both, with the caller's
 * handler, to Request.get, and results come back only through that handler. Methods that call
 * getBaseRequestParams send its base parameters, while the detail lookups start from an empty map
 * holding only view=profile. The instance keeps the context it was first created with.
 */
package com.dalrador.androidnative.profile.repositories;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;

import java.util.HashMap;
import java.util.Map;

public class HomeRepository extends BaseRepository {

    public static final String TAG = "HomeRepository";

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed, which
     * the double-checked locking in both getInstance overloads relies on.
     */
    private static volatile HomeRepository instance;

    private static final Object mutex = new Object();

    private HomeRepository(Context context) {
        mContext = context;
    }

    /**
     * Uses the application context. Whichever overload runs first fixes the context, and later
     * calls get that same instance.
     */
    public static HomeRepository getInstance() {
        if (instance == null) {
            synchronized (mutex) {
                if (instance == null) {
                    instance = new HomeRepository(Dalrador.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * The given context is kept only if this is the first call, and it is ignored once an instance
     * exists.
     */
    public static HomeRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (mutex) {
                if (instance == null) {
                    instance = new HomeRepository(context);
                }
            }
        }
        return instance;
    }

    public void getActivityClips(int page, CustomHttpResponseHandler responseHandler) {
        Map<String, Object> params = getBaseRequestParams();

        params.put("filter", "following");
        String endpoint = Endpoints.Companion.getActivityClips();
        Request.get(mContext, endpoint, params, responseHandler);
    }

    public void getMembershipClips(int id, CustomHttpResponseHandler responseHandler) {
        Map<String, Object> params = getBaseRequestParams();
        String endpoint = Endpoints.Companion.getStreamClips(id);
        Request.get(mContext, endpoint, params, responseHandler);
    }

    public void getGroupDetails(int id, CustomHttpResponseHandler responseHandler) {
        // Starts from a new map rather than getBaseRequestParams, so only view=profile is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("view", "profile");
        DLog.d(TAG, "getGroupData: " + id);
        String endpoint = Endpoints.Companion.getGroupDetails(id);
        Request.get(mContext, endpoint, params, responseHandler);
    }

    public void getProfileDetails(int id, CustomHttpResponseHandler responseHandler) {
        DLog.d(TAG, "getProfileDetails: profileId: " + id);
        Map<String, Object> params = new HashMap<>();
        params.put("view", "profile");
        DLog.d(TAG, "profileId: " + id);
        String endpoint = Endpoints.Companion.getProfile(id);
        Request.get(mContext, endpoint, params, responseHandler);
    }

    // Pass in -1 to display all community events
    public void getGroupEvents(int id, CustomHttpResponseHandler responseHandler) {
        Map<String, Object> params = getBaseRequestParams();
        String endpoint;
        // Example: id 42 requests that group's own events endpoint, while id -1 switches to the
        // general events endpoint with filter=community added.
        if (id != -1) {
            endpoint = Endpoints.Companion.getGroupEvents(id);
        } else {
            params.put("filter", "community");
            endpoint = Endpoints.Companion.getEvents();
        }
        Request.get(mContext, endpoint, params, responseHandler);
    }

    public void getMembershipDetails(int id, CustomHttpResponseHandler responseHandler) {

        Map<String, Object> params = new HashMap<>();
        params.put("view", "profile");
        DLog.d(TAG, "getMembershipData: " + id);
        // Uses the same profile endpoint and view parameter as getProfileDetails, so both send an
        // identical request for a given id.
        String endpoint = Endpoints.Companion.getProfile(id);
        Request.get(mContext, endpoint, params, responseHandler);
    }

    public void getMembershipEvents(int id, CustomHttpResponseHandler responseHandler) {

        Map<String, Object> params = getBaseRequestParams();
        String endpoint = Endpoints.Companion.getMemberEvents(id);
        Request.get(mContext, endpoint, params, responseHandler);
    }
}
