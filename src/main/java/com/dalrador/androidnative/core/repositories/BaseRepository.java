/*
 * Shared base for repositories: it holds one static Context used by every subclass, builds
 * request-parameter maps and forwards GET and POST calls to Request with that context. Subclasses
 * call getBaseRequestParams (empty, or with page and limit), then requestGet or requestPost.
 * stubResponseSuccess skips the network and hands a serialised response straight to the handler's
 * onBaseSuccess. Because mContext is static, whichever instance or subclass set it last decides
 * the context for all of them.
 */
package com.dalrador.androidnative.core.repositories;

import android.content.Context;
import android.util.Log;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.interfaces.ResourceAccessInterface;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseRepository implements ResourceAccessInterface {

    protected static BaseRepository mInstance;
    protected static final int DEFAULT_LOAD_LIMIT = 15; // default data page size
    public static final boolean TESTING = true;
    /**
     * Static and shared across all subclasses; both the constructor and
     * StreamingRepository.getInstance overwrite it.
     */
    protected static Context mContext;

    protected BaseRepository() {
        mContext = getApplication();
    }

    protected static final MediaType MEDIA_JSON = MediaType.parse("application/json");
    /**
     * Feeds a canned 200 response straight into the handler with no network call, serialising the
     * mock through Dalrador.mGson so the handler parses it like real JSON.
     */
    protected void stubResponseSuccess(CustomHttpResponseHandler responseHandler, BasePaginatedResponse mockResponse){
        final okhttp3.Request request = new okhttp3.Request.Builder().url("https://www.app.example/test/android/").build();
        Response resp = new Response.Builder().body(ResponseBody.create(MEDIA_JSON, Dalrador.mGson.toJson(mockResponse))).request(request).protocol(Protocol.HTTP_2).code(200).message("message").build();
        String body = null;
        try {
            // string() consumes the body, so it is read once into a local. On IOException the
            // handler is still called, with a null body.
            body = resp.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        responseHandler.onBaseSuccess(BaseRepository.mContext, resp.code(), resp.headers(), body, resp.request().url().toString());
    }

    protected static final String TAG = BaseRepository.class.getSimpleName();

    protected void requestPost(String path, Map<String,Object> parameters, CustomHttpResponseHandler responseHandler){
        Request.post(mContext, path, parameters, responseHandler);
    }

    protected void requestGet(final String path, final Map<String, Object> parameters, final CustomHttpResponseHandler responseHandler){
        Log.v(TAG, "requestGet "+path);
        Request.get(mContext, path, parameters, responseHandler);
    }

    protected Map<String, Object> getBaseRequestParams(){

        Map<String, Object> params = new HashMap<>();
        return params;
    }

    /**
     * Adds paging to the base map; for example, page 2 at 15 per page gives {limit=15, page=2}.
     */
    protected Map<String, Object> getBaseRequestParams(int page, int numberPerPage){
        Map<String, Object> params = getBaseRequestParams();

        params.put("limit", numberPerPage);
        params.put("page", page);

        return params;
    }

    /**
     * Given null, returns a new map with limit 20 and page 1. Otherwise it fills in the caller's
     * map in place and returns that same map, keeping existing values: {page=3} becomes {page=3,
     * limit=20}. A key mapped to null counts as present and is left alone.
     */
    protected Map<String, Object> getValidatedPaginatedRequestParams(Map<String, Object> requestParams){
        Map<String, Object> validParams = new HashMap<>();

        final Integer DEFAULT_PAGE = 1;
        final Integer DEFAULT_LIMIT = 20;

        if(requestParams == null){
            validParams.put("limit", DEFAULT_LIMIT);
            validParams.put("page", DEFAULT_PAGE);
            return validParams;
        }

        if(!requestParams.containsKey("limit")){
            //set the default number of records per request if not given
            requestParams.put("limit", DEFAULT_LIMIT);
        }

        if(!requestParams.containsKey("page")){
            requestParams.put("page", DEFAULT_PAGE);
        }

        return requestParams;
    }
}
