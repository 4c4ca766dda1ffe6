/*
 * Routes GET requests through Request.get with the application context for groups, hashtags and
 * stream clips, and passes responses straight to the caller's handler. The stream-clip overloads
 * differ only in how the query parameters are built.
 */
package com.dalrador.androidnative.profile.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.Map;

public class ProfileInfoFragmentRepository extends BaseRepository {
    private static ProfileInfoFragmentRepository mInstance;

    /**
     * Lazy creation without a lock; the first call creates the shared instance.
     */
    public static ProfileInfoFragmentRepository getInstance() {
        if (mInstance == null) {
            mInstance = new ProfileInfoFragmentRepository();
        }
        return mInstance;
    }

    /**
     * The caller supplies the full url and params; this method only sends the request.
     */
    public void getGroups(final String url,
                          final Map<String, Object> requestParams,
                          CustomHttpResponseHandler jsonHandler) {
        Request.get(Dalrador.getAppContext(), url, requestParams, jsonHandler);
    }

    public void getHashtags(String url, Map<String, Object> requestParams, CustomHttpResponseHandler jsonHandler) {
        Request.get(Dalrador.getAppContext(), url, requestParams, jsonHandler);
    }

    /* Streams*/

    public void getStreamClips(int profileId, Map<String, Object> requestParams,
                               CustomHttpResponseHandler jsonHandler) {
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStreamClips(profileId), requestParams, jsonHandler);
    }

    /**
     * Starts from getBaseRequestParams(limit, page) and copies the caller's entries over it. It
     * skips the limit and page keys so the arguments win, and it skips null values. For example,
     * {limit: 50, sort: "new", tag: null} with limit 10 and page 2 adds only sort.
     */
    public void getStreamClips(int profileId, CustomHttpResponseHandler jsonHandler, Map<String, Object> requestParams, int limit, int page) {
        Map<String, Object> baseRequestParams;
        if (requestParams == null) {
            baseRequestParams = getBaseRequestParams(limit, page);
        } else {
            baseRequestParams = getBaseRequestParams(limit, page);
            for (String requestKey : requestParams.keySet()) {
                if (requestKey.equals("limit") || requestKey.equals("page")) {
                    continue;
                }
                Object value = requestParams.get(requestKey);
                if (value != null) {
                    baseRequestParams.put(requestKey, value);
                }
            }
        }
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStreamClips(profileId), baseRequestParams, jsonHandler);
    }

    /**
     * Sends only the base paging parameters built from limit and page.
     */
    public void getStreamClips(int profileId, CustomHttpResponseHandler jsonHandler, int limit, int page) {
        Map<String, Object> baseRequestParams = getBaseRequestParams(limit, page);
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStreamClips(profileId), baseRequestParams, jsonHandler);
    }
}
