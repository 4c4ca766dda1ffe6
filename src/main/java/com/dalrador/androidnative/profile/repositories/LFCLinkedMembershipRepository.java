/*
 * Repository for linked memberships that fetches the list and links a membership through Request,
 * using the application context. Static switches on LFCLinkedMembershipTests can short-circuit
 * either call. In that case a canned response goes straight into the handler's onBaseFailure or
 * onBaseSuccess instead of a request being made, so the handler runs immediately on the caller's
 * thread.
 */
package com.dalrador.androidnative.profile.repositories;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.profile.models.LFCLinkedMembership;
import com.dalrador.androidnative.profile.tests.LFCLinkedMembershipTests;

import java.util.Map;

import okhttp3.Headers;

public class LFCLinkedMembershipRepository extends BaseRepository {

    private static LFCLinkedMembershipRepository mInstance;

    public static LFCLinkedMembershipRepository getInstance() {

        if (mInstance == null) {

            mInstance = new LFCLinkedMembershipRepository();
        }

        return mInstance;
    }

    public void getMembershipList(CustomHttpResponseHandler responseHandler) {

        // When the list-data switch is on, the handler gets a failure with status 400 and the JSON
        // string "fail" instead of the real list.
        if (LFCLinkedMembershipTests.isInjectMockMembershipListDataEnabled) {
            createMockNetworkFailureResponse(Dalrador.getAppContext(), Dalrador.mGson.toJson("fail"), responseHandler);
            return;
        }

        // Passes null instead of getBaseRequestParams, so no base parameters are supplied for the
        // list request.
        Request.get(Dalrador.getAppContext(), Endpoints.Liverpool.Companion.getLfcLinkedAccounts(), null, responseHandler);
    }

    public void createLinkedMembership(String accountId, String supporterId, String lfcId, CustomHttpResponseHandler responseHandler) {

        // When the create switch is on, the handler gets a success with status 200 and the JSON
        // string "success", and no request is sent.
        if (LFCLinkedMembershipTests.isMockCreateMembershipEnabled) {
            createMockNetworkSuccessResponse(Dalrador.getAppContext(), Dalrador.mGson.toJson("success"), responseHandler);
            return;
        }

        // The lfcId argument is sent under the key password, and accountId is not a parameter but
        // selects the endpoint.
        Map<String, Object> params = getBaseRequestParams();
        params.put("supporter_id", supporterId);
        params.put("password", lfcId);
        Request.post(Dalrador.getAppContext(), Endpoints.Liverpool.Companion.updateLfcLinkedAccount(accountId), params, responseHandler);
    }

    public void deleteLinkedMembership(LFCLinkedMembership membership, CustomHttpResponseHandler responseHandler) {
        throw new NullPointerException("ENDPOINT NOT SET! Check deleteLinkedMembership()");
    }

    /**
     * Builds one placeholder header and a fixed URL, so the handler receives the same argument
     * shape as it would for a real response.
     */
    private void createMockNetworkSuccessResponse(Context context, String mockJsonString, CustomHttpResponseHandler responseHandler) {
        responseHandler.onBaseSuccess(context, 200, (new Headers.Builder()).add("Header", "mock data").build(), mockJsonString, "https://api.example/v3.1.0/");
    }

    private void createMockNetworkFailureResponse(Context context, String mockJsonString, CustomHttpResponseHandler responseHandler) {
        responseHandler.onBaseFailure(context, 400, (new Headers.Builder()).add("Header", "mock data").build(), mockJsonString, "https://api.example/v3.1.0/");
    }

}
