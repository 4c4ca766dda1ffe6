/*
 * Reads and updates account information through GET and POST requests sent with the Application
 * most recently handed to getInstance. A stub overload skips the network: it wraps a ready
 * response object in a fabricated OkHttp response and feeds its body straight to the handler's
 * success path, on the calling thread.
 */
package com.dalrador.androidnative.base.repositories;

import android.app.Application;

import com.dalrador.androidnative.base.models.responses.AccountInformationResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.ResponseBody;

public class SettingsRepository extends BaseRepository {

    private static SettingsRepository mInstance;
    private static Application mContext;

    public static SettingsRepository getInstance(Application context) {
        if (mInstance == null) {
            mInstance = new SettingsRepository();
        }

        // Every call replaces the shared Application, which both the requests and the stubbed
        // success callback use.
        SettingsRepository.mContext = context;

        return mInstance;
    }

    public void getAccountInformation(CustomHttpResponseHandler handler) {
        Request.get(mContext, Endpoints.Companion.getAccountInformation(), null, handler);
    }

    public void updateAccountInformation(Map<String, Object> requestParams,
                                         CustomHttpResponseHandler handler) {
        // The caller's map is sent as the POST parameters; this method adds nothing.
        Request.post(mContext, Endpoints.Companion.updateAccountInformation(), requestParams, handler);
    }

    // ============ STUBS ==============

    public void getAccountInformation(Map<String, Object> requestParams,
                                      CustomHttpResponseHandler handler,
                                      AccountInformationResponse stubbedResponse) {
        // Unlike the other getAccountInformation, this one always reports success with
        // stubbedResponse and never issues a request.
        stubResponseSuccess(handler, stubbedResponse);
    }

    /**
     * Builds a synthetic 200 response from the stubbed object serialized with Dalrador.mGson and
     * passes it straight to the handler, with no network access.
     */
    protected void stubResponseSuccess(CustomHttpResponseHandler handler,
                                       AccountInformationResponse stubbedResponse) {
        // OkHttp's Response.Builder requires a request, so one is built here; its URL is what the
        // handler later receives as the request URL.
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url("https://www.app.example/test/android/");
        okhttp3.Request request = requestBuilder.build();

        okhttp3.Response response = new okhttp3.Response.Builder()
                .body(ResponseBody.create(
                        MEDIA_JSON,
                        Dalrador.mGson.toJson(stubbedResponse)))
                .request(request)
                .protocol(Protocol.HTTP_2)
                .code(200)
                .message("message")
                .build();

        // If reading the body fails, the string stays null and the handler is still called, with a
        // null body.
        String responseBodyString = null;
        try {
            responseBodyString = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        handler.onBaseSuccess(mContext, response.code(), response.headers(),
                responseBodyString,response.request().url().toString());
    }
}
