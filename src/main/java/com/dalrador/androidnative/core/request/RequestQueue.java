/*
 * Keeps a first-in, first-out list of GET and POST requests and limits how many are in flight at
 * once. Enqueuing only adds a request; nothing starts until executeRequests runs. execute counts
 * each request as running and wraps its handler in a QueuedResponseHandler. That handler's success
 * or failure callback lowers the running count and calls executeRequests again, so the queue
 * drains itself one completion at a time. The two counters are shared between callers and those
 * callbacks.
 */
package com.dalrador.androidnative.core.request;

import android.content.Context;

import java.util.LinkedList;

import okhttp3.Headers;

/**
 * Runs enqueued GET and POST requests in order, at most the async count of them at a time; each
 * finished request starts the next waiting one.
 */
public class RequestQueue {

    private final Context mContext;
    /**
     * Waiting requests in arrival order; poll takes from the head, so the earliest enqueued
     * request starts first.
     */
    private final LinkedList<BaseRequest> mRequests = new LinkedList<>();
    /**
     * Defaults to one, which runs requests strictly one after another; a value of zero or less
     * makes executeRequests start nothing.
     */
    private int mAsyncCount = 1;
    /**
     * Requests started but not yet reported back; raised in execute and lowered in
     * onRequestFinished.
     */
    private int mRunningCount = 0;

    public RequestQueue(Context context) {
        mContext = context;
    }

    public RequestQueue setAsyncCount(int asyncCount) {
        mAsyncCount = asyncCount;
        return this;
    }

    public void enqueue(BaseRequest request) {
        mRequests.add(request);
    }

    /**
     * Starts waiting requests until the async count is running.
     */
    public void executeRequests() {
        // Example: with an async count of 2, none running and three queued, two start now and the
        // third starts when either one finishes.
        while (mRunningCount < mAsyncCount && !mRequests.isEmpty()) {
            execute(mRequests.poll());
        }
    }

    /**
     * Drops the requests that have not started; running ones still complete.
     */
    public void clear() {
        mRequests.clear();
    }

    private void execute(BaseRequest request) {
        // The slot is taken before the request is sent; onRequestFinished gives it back.
        mRunningCount++;
        // Any request whose type is not GET goes down the POST branch and is cast to PostRequest.
        if (request.getType() == BaseRequest.REQUEST_TYPE_GET) {
            GetRequest getRequest = (GetRequest) request;
            Request.get(mContext, getRequest.endpoint, getRequest.params, new QueuedResponseHandler(getRequest.responseHandler));
        } else {
            PostRequest postRequest = (PostRequest) request;
            Request.post(mContext, postRequest.endpoint, postRequest.params, new QueuedResponseHandler(postRequest.responseHandler));
        }
    }

    /**
     * Passes the result to the request's own handler, then lets the next request start.
     */
    private class QueuedResponseHandler extends CustomHttpResponseHandler {
        private final CustomHttpResponseHandler mHandler;

        QueuedResponseHandler(CustomHttpResponseHandler handler) {
            mHandler = handler;
        }

        @Override
        public void onBaseSuccess(Context context, int statusCode, Headers headers, String response, String endpoint) {
            // The request's own handler runs first, then the next waiting request may start.
            mHandler.onBaseSuccess(context, statusCode, headers, response, endpoint);
            onRequestFinished();
        }

        @Override
        public void onBaseFailure(Context context, int statusCode, Headers headers, String response, String endpoint) {
            mHandler.onBaseFailure(context, statusCode, headers, response, endpoint);
            onRequestFinished();
        }

        /**
         * Left empty because onBaseSuccess and onBaseFailure hand everything to the wrapped
         * handler.
         */
        @Override
        protected void onFailure(int statusCode, Headers headers, String error) {
        }

        @Override
        protected void onFailureCompletion() {
        }

        @Override
        protected void onSuccess(int statusCode, Headers headers, String responseObject) {
        }

        private void onRequestFinished() {
            // Lowered before executeRequests so its while condition sees the freed slot.
            mRunningCount--;
            executeRequests();
        }
    }
}
