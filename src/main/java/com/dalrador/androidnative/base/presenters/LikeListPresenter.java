/*
 * Fetches a list of likes from an endpoint fixed at construction and passes either the parsed
 * LikeListResponse or the failure details to the view. Each response callback first checks that
 * the view is still attached, because onDestroy clears it while a request may still be pending.
 */
package com.dalrador.androidnative.base.presenters;

import android.content.Context;

import com.dalrador.androidnative.base.interfaces.contracts.LikeListContract;
import com.dalrador.androidnative.base.models.responses.LikeListResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;

import java.util.Map;

import okhttp3.Headers;

public class LikeListPresenter implements LikeListContract.PresenterInterface {
    public static final String TAG = "LikeListPresenter";

    // -- Members
    private LikeListContract.ViewInterface mView;
    /**
     * Set once in the constructor and used both for the request and for the failure report, so the
     * caller decides which like list is loaded.
     */
    private final String mEndpoint;

    // -- Constructors
    public LikeListPresenter(LikeListContract.ViewInterface view, String endpoint) {
        mView = view;
        mEndpoint = endpoint;
    }

    // -- Overridden methods
    @Override
    public void onDestroy() {
        // A response arriving after this call is ignored.
        this.mView = null;
    }

    @Override
    public void getData(Map<String, Object> requestParams) {
        DLog.d("Loading likes via: " + mEndpoint);
        // The view is cast to Context, so a view that is not a Context makes this throw. The
        // caller's request parameters are passed through as given.
        Request.get((Context) mView, mEndpoint, requestParams, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String result) {
                if (mView == null) return;
                mView.renderData(Dalrador.mGson.fromJson(result, LikeListResponse.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String result) {
                if (mView == null) return;
                mView.onFailure(mEndpoint, statusCode, result);
            }

            @Override
            protected void onFailureCompletion() {
                if (mView == null) return;
                mView.onFailureCompletion();
            }
        });
    }
}
