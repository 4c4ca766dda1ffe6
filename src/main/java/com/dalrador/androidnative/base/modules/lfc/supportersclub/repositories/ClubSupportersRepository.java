/*
 * Singleton that turns group, location and event operations into endpoint paths from
 * Endpoints.Companion and sends them as GET or POST requests. Each method only builds the path and
 * passes the caller's params and CustomHttpResponseHandler through, so results are handled by that
 * handler, not here. getInstance refreshes the static Application field on every call, and most
 * methods send through Request with that field. Only the first five fetch methods check their
 * input: they send nothing, and never call the handler, when the handler is null or the id is -1.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.repositories;

import android.app.Application;
import android.text.format.DateUtils;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.HashMap;
import java.util.Map;

public class ClubSupportersRepository extends BaseRepository {

    public static final String TAG = "ClubSupportersRepository";

    private static Application mApplication;
    private static ClubSupportersRepository mInstance;

    private ClubSupportersRepository() {

    }

    /**
     * Creates the instance on first use and reassigns mApplication on every call, not just the
     * first, so the cached Application is set whenever the instance is obtained.
     */
    public static ClubSupportersRepository getInstance() {
        if (mInstance == null) {
            mInstance = new ClubSupportersRepository();
        }

        mApplication = (Application) Dalrador.getAppContext();

        return mInstance;
    }

    /**
     * Skips the request, with no callback, when the handler is null or the id is the -1 sentinel;
     * otherwise it sends a GET through the inherited requestGet.
     */
    public void getGroupLocations(int id, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        if (responseHandler != null && id != -1) {
            String endpoint = Endpoints.Companion.getGroupLocations(id);
            requestGet(endpoint, params, responseHandler);
        }
    }

    public void getGroupDetails(int id, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        if (responseHandler != null && id != -1) {
            String endpoint = Endpoints.Companion.getGroupDetails(id);
            requestGet(endpoint, params, responseHandler);
        }
    }

    public void getGroupMembers(int id, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        if (responseHandler != null && id != -1) {
            String endpoint = Endpoints.Companion.getGroupMembers(id);
            requestGet(endpoint, params, responseHandler);
        }
    }

    /**
     * Same null and -1 guard as above, but sends with Request.get and the cached Application
     * instead of requestGet.
     */
    public void getGroupAnnouncements(int id, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        if (responseHandler != null && id != -1) {
            String endpoint = Endpoints.Companion.getGroupAnnouncements(id);
            Request.get(mApplication, endpoint, params, responseHandler);
        }
    }

    public void getGroupEvents(int id, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        if (responseHandler != null && id != -1) {
            String endpoint = Endpoints.Companion.getGroupEvents(id);
            Request.get(mApplication, endpoint, params, responseHandler);
        }
    }

    /**
     * Formats an epoch-millisecond time for the app's locale, with the four OR-ed flags requesting
     * date, abbreviated month, year and time together.
     */
    public String getDateStringLocalized(long timeInMS) {
        int flags = DateUtils.FORMAT_ABBREV_MONTH |
                    DateUtils.FORMAT_SHOW_YEAR    |
                    DateUtils.FORMAT_SHOW_DATE    |
                    DateUtils.FORMAT_SHOW_TIME;

        return DateUtils.formatDateTime(mApplication, timeInMS, flags);
    }

    /**
     * Fetches group details with the fixed query view=profile and, unlike getGroupDetails, has no
     * null or -1 guard.
     */
    private void getGroupData(int groupId, CustomHttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("view", "profile");

        String endpoint = Endpoints.Companion.getGroupDetails(groupId);
        Request.get(mApplication, endpoint, params, handler);
    }

    /**
     * Uses the group-scoped event path when a group id is given, and the generic event path when
     * groupId is -1; it sends no params and takes the context from Dalrador.getAppContext() rather
     * than mApplication.
     */
    public void getClubEventDetails(int eventId, int groupId, CustomHttpResponseHandler handler)
    {
        String endpoint;
        if (groupId != -1) {
            endpoint = Endpoints.Companion.getGroupEventDetails(groupId, eventId);
        } else {
            endpoint = Endpoints.Companion.getEventDetails(eventId);
        }

        Request.get(Dalrador.getAppContext(), endpoint, null, handler);
    }

    /**
     * Overload that differs from the guarded getGroupLocations only in parameter order, and sends
     * even for a -1 id or a null handler.
     */
    public void getGroupLocations(int groupId, CustomHttpResponseHandler responseHandler, Map<String, Object> params) {
        String endpoint = Endpoints.Companion.getGroupLocations(groupId);
        Request.get(mApplication, endpoint, params, responseHandler);
    }

    /**
     * Create, edit and delete of a location, and both join calls below, all go out as POST with
     * the caller's params; they differ only in the endpoint built.
     */
    public void createGroupLocation(int groupId, CustomHttpResponseHandler responseHandler, Map<String, Object> params) {
        String endpoint = Endpoints.Companion.createGroupLocation(groupId);
        Request.post(mApplication, endpoint, params, responseHandler);
    }

    public void editGroupLocation(int groupId, int locationId, CustomHttpResponseHandler responseHandler, Map<String, Object> params) {
        String endpoint = Endpoints.Companion.editGroupLocation(groupId, locationId);
        Request.post(mApplication, endpoint, params, responseHandler);
    }

    public void deleteGroupLocation(int groupId, int locationId, CustomHttpResponseHandler responseHandler, Map<String, Object> params) {
        String endpoint = Endpoints.Companion.deleteGroupLocation(groupId, locationId);
        Request.post(mApplication, endpoint, params, responseHandler);
    }

    public void joinClub(int groupId, CustomHttpResponseHandler responseHandler, Map<String, Object> params) {
        String endpoint = Endpoints.Companion.joinGroup(groupId);
        Request.post(mApplication, endpoint, params, responseHandler);
    }
    /**
     * Same POST shape as joinClub, only aimed at the request-to-join endpoint.
     */
    public void requestJoinClub(int groupId, CustomHttpResponseHandler responseHandler, Map<String, Object> params) {
        String endpoint = Endpoints.Companion.requestJoinGroup(groupId);
        Request.post(mApplication, endpoint, params, responseHandler);
    }

}
