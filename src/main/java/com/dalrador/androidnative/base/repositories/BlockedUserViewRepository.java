/*
 * Singleton that asks the server to unblock a membership with a bodiless POST, issued against
 * whichever Application was last handed to getInstance.
 */
package com.dalrador.androidnative.base.repositories;

import android.app.Application;

import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.Map;

public class BlockedUserViewRepository {

    private static Application mApp;


    private static BlockedUserViewRepository mInstance;

    public static BlockedUserViewRepository getInstance(Application app) {
        if (mInstance == null) {
            mInstance = new BlockedUserViewRepository();
        }

        // Runs on every call, not only the first, so each caller replaces the shared Application
        // that unblockUser posts with.
        BlockedUserViewRepository.mApp = app;

        return mInstance;
    }

    public void unblockUser(final int membershipId, CustomHttpResponseHandler handler) {
        String endpoint = Endpoints.Companion.unblockMembership(membershipId);
        Map<String, Object> requestParams = null;

        Request.post(mApp, endpoint, requestParams, handler);
    }

}
