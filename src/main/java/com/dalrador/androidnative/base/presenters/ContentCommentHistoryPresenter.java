/*
 * Loads the edit history of one comment and hands it to a view. getData reads request parameters
 * from the view, picks an endpoint with getEndpoint, issues a GET and then either renders the
 * parsed PostCommentHistoryResponse or reports the failure. The endpoint helpers all read their
 * ids from the same view, so they must run while the view is attached. After onDestroy the view is
 * null and the response callbacks return early.
 */
package com.dalrador.androidnative.base.presenters;

import android.content.Context;

import com.dalrador.androidnative.base.interfaces.contracts.ContentCommentHistoryContract;
import com.dalrador.androidnative.base.models.responses.PostCommentHistoryResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.Map;

import okhttp3.Headers;

public class ContentCommentHistoryPresenter implements ContentCommentHistoryContract.PresenterInterface {
    // -- Private instance variables.
    private ContentCommentHistoryContract.ViewInterface mView;

    // -- Constructors
    public ContentCommentHistoryPresenter(ContentCommentHistoryContract.ViewInterface view) {
        // The view is also used as the Android Context for requests, so it must be a Context
        // instance or the cast in getData throws.
        mView = view;
    }

    // -- Overridden methods
    @Override
    public void onDestroy() {
        // Callbacks still pending after this find a null view and do nothing.
        this.mView = null;
    }

    @Override
    public void getData() {
        // Reads the view without a null check, so getData must be called before onDestroy.
        Map<String, Object> requestParams = mView.getRequestParams();
        // Kept final so the failure callback can report which endpoint failed.
        final String endpoint = getEndpoint();

        Request.get((Context) mView, endpoint, requestParams, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {
                if (mView == null) return;
                mView.renderData(Dalrador.mGson.fromJson(result, PostCommentHistoryResponse.class));
            }

            @Override
            public void onFailure(final int statusCode, Headers headers, String result) {
                if (mView == null) return;
                // Passes the view's own error text for this screen along with the endpoint, status
                // code and response body.
                mView.onGetDataFailure(endpoint, statusCode, result, mView.getGetPostCommentHistoryError());
            }

            @Override
            protected void onFailureCompletion() {
                if (mView == null) return;
                mView.onGetDataFailureComplete();
            }
        });
    }


    // Picks the history endpoint for a post or an album content, inside a group or not.
    String getEndpoint() {
        // A post id of -1 means no post is set. A post id wins over an album id, and a group wins
        // over the other choices inside each branch. For example, post id 5 with a group set gives
        // the group post endpoint.
        if (mView.getPostId() != -1) {
            if (mView.getGroup() != null)
                return getGetGroupPostCommentHistoryEndpoint();
            return getGetPostCommentHistoryEndpoint();
        }
        else if (mView.getAlbumId() != -1) {
            if (mView.getGroup() != null)
                return getGetGroupAlbumContentCommentHistoryEndpoint();
            else if (mView.getAlbum() != null && mView.getAlbum().author == null) // meaning its a community
                return getGetCommunityAlbumContentCommentHistoryEndpoint();
            return getGetAlbumContentCommentHistoryEndpoint();
        }
        // Neither id is set, so no endpoint is chosen and an empty string is returned.
        return "";
    }

    // -- Endpoint functions
    @Override
    public String getGetPostCommentHistoryEndpoint() {
        return Endpoints.Companion.getPostCommentHistory(mView.getPostId(), mView.getCommentId());
    }

    @Override
    public String getGetGroupPostCommentHistoryEndpoint() {
        return Endpoints.Companion.getGroupPostCommentHistory(mView.getGroupId(), mView.getPostId(), mView.getCommentId());
    }

    @Override
    public String getGetGroupAlbumContentCommentHistoryEndpoint() {
        return Endpoints.Companion.getGroupAlbumContentCommentHistory(mView.getGroupId(), mView.getAlbumId(), mView.getAlbumContentId(), mView.getCommentId());
    }

    @Override
    public String getGetAlbumContentCommentHistoryEndpoint() {
        return Endpoints.Companion.getAlbumContentCommentHistory(mView.getAlbumId(), mView.getAlbumContentId(), mView.getCommentId());
    }

    @Override
    public String getGetCommunityAlbumContentCommentHistoryEndpoint() {
        return Endpoints.Companion.getCommunityAlbumContentCommentHistory(mView.getAlbumId(), mView.getAlbumContentId(), mView.getCommentId());
    }

}
