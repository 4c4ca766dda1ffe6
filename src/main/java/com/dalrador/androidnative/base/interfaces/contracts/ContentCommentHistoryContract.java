/*
 * Splits a comment-history screen into a view role and a presenter role. The view supplies request
 * parameters, an error string, post, comment, group and album ids, and the Group and Album
 * objects. It then receives either a PostCommentHistoryResponse through renderData, or a failure
 * with message, status code, error code and URL. The presenter exposes getData plus five endpoint
 * accessors, one per context variant.
 */
package com.dalrador.androidnative.base.interfaces.contracts;

import com.dalrador.androidnative.base.models.responses.PostCommentHistoryResponse;
import com.dalrador.androidnative.core.interfaces.contracts.BasePresenterInterface;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.Group;

import java.util.Map;

public interface ContentCommentHistoryContract {


    interface ViewInterface {

        // Accessor Methods

        Map<String, Object> getRequestParams();

        String getGetPostCommentHistoryError();

        int getPostId();

        int getCommentId();

        int getGroupId();

        Group getGroup();

        int getAlbumContentId();

        int getAlbumId();

        Album getAlbum();


        // Render methods

        void renderData(PostCommentHistoryResponse responseData);


        // Status methods

        void onGetDataFailure(String userInterfaceErrorMessage, int statusCode, String errorCode, String url);

        void onGetDataFailureComplete();


    }

    /**
     * Implementations must also meet BasePresenterInterface.
     */
    interface PresenterInterface extends BasePresenterInterface {

        // IO methods

        void getData();


        // Accessor methods

        String getGetGroupPostCommentHistoryEndpoint();
        String getGetPostCommentHistoryEndpoint();
        String getGetGroupAlbumContentCommentHistoryEndpoint();
        String getGetAlbumContentCommentHistoryEndpoint();
        String getGetCommunityAlbumContentCommentHistoryEndpoint();


    }

}
