/*
 * Splits a like list into view and presenter roles: the presenter's getData takes a caller-built
 * map of form data, and the view either renders a LikeListResponse or receives a failure with
 * message, status code and URL, plus a separate completion callback.
 */
package com.dalrador.androidnative.base.interfaces.contracts;

import com.dalrador.androidnative.base.models.responses.LikeListResponse;
import com.dalrador.androidnative.core.interfaces.contracts.BasePresenterInterface;

import java.util.Map;

public interface LikeListContract {

    interface ViewInterface {

        // Render methods

        void renderData(LikeListResponse responseData);


        // Status methods

        void onFailure(String userInterfaceErrorMessage, int statusCode, String url);

        void onFailureCompletion();

    }

    interface PresenterInterface extends BasePresenterInterface {

        // IO methods

        void getData(Map<String, Object> formData);

    }

}
