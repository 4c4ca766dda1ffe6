/*
 * Sends device-list, device-registration and device-removal requests through Request, passing the
 * caller's parameter map and callback on unchanged; results arrive only through the callback.
 */
package com.dalrador.androidnative.core.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.Map;

/**
 * Lazily created singleton without synchronisation; calls go out on the application context from
 * Dalrador, not a caller's context.
 */
public class DeviceLimitRepository {
    private static DeviceLimitRepository mInstance;

    public static DeviceLimitRepository getInstance(){
        if(mInstance == null){
            mInstance = new DeviceLimitRepository();
        }
        return mInstance;
    }

    public static final String TAG = DeviceLimitRepository.class.getSimpleName();

    /**
     * GET to the endpoint from Endpoints; no paging defaults are added here.
     */
    public void getDevices(Map<String, Object> params, CustomHttpResponseHandler callback){
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getDeviceList(), params, callback);
    }

    /**
     * POST with the caller's params; nothing is added or checked here.
     */
    public void registerNewDevice(Map<String, Object> params, CustomHttpResponseHandler callback){
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.createNewDevice(), params, callback);
    }

    /**
     * The device id goes into the endpoint path, not into params, and params is passed to
     * Request.post as given.
     */
    public void removeDeviceById(Map<String, Object> params, CustomHttpResponseHandler callback, int memberDeviceId){
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.removeDeviceById(memberDeviceId), params, callback);
    }

}
