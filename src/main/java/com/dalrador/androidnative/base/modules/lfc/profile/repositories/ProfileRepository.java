/*
 * Keeps one lazily created instance that forwards POST and GET calls to Request. Each call adds
 * the application context from Dalrador to the caller's endpoint, parameters and response handler,
 * and results come back only through that handler.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.Map;

public class ProfileRepository {
    private static ProfileRepository mInstance;

    private ProfileRepository() {}

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ProfileRepository getInstance() {
        if (mInstance == null) mInstance = new ProfileRepository();

        return mInstance;
    }

    public void requestPost(String apiEndpoint, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        Request.post(Dalrador.getAppContext(), apiEndpoint, params, responseHandler);
    }

    public void requestGet(String apiEndpoint, Map<String, Object> params, CustomHttpResponseHandler responseHandler){
        Request.get(Dalrador.getAppContext(), apiEndpoint, params, responseHandler);
    }
}
