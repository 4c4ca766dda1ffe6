/*
 * Subscription plan lookups and purchase prevalidation and validation, sent with the caller's
 * context rather than a stored one. Three calls first check a SubscriptionTests flag; when the
 * flag is set, they answer the callback directly and return without a request. Otherwise they
 * build a parameter map and call Request.
 */
package com.dalrador.androidnative.core.repositories;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.responses.SubscriptionPlanResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.testing.SubscriptionTests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class SubscriptionRepository {
    private static SubscriptionRepository mInstance;

    public static SubscriptionRepository getInstance(){
        if(mInstance == null){
            mInstance = new SubscriptionRepository();
        }
        return mInstance;
    }

    /**
     * When mock plans are enabled, the plans are serialised with Dalrador.mGson and handed to
     * createMockNetworkResponse along with the callback, so no request is made.
     */
    public void getSubscriptionPlans(final Context context, CustomHttpResponseHandler callback){
        if(SubscriptionTests.isInjectMockPlanDataEnabled()){
            SubscriptionPlanResponse mockSubscriptionResponse = SubscriptionTests.getMockSubscriptionPlans();
            SubscriptionTests.createMockNetworkResponse(context, Dalrador.mGson.toJson(mockSubscriptionResponse), callback);
            return;
        }

        Map<String,Object> params = new HashMap<>();
        // Plans are restricted by a filters list holding both active and google-play.
        ArrayList<String> filters = new ArrayList<>();
        filters.add("active");
        filters.add("google-play");
        params.put("filters", filters);
        Request.get(context, Endpoints.Companion.getSubscriptionPlans(), params, callback);
    }

    public void getGroupSubscriptionPlans(Context context, int groupId, CustomHttpResponseHandler callback){
        Map<String,Object> params = new HashMap<>();
        ArrayList<String> filters = new ArrayList<>();
        filters.add("active");
        filters.add("google-play");
        params.put("filters", filters);
        Request.get(context, Endpoints.Companion.getGroupSubscriptionPlans(groupId), params, callback);
    }

    /**
     * Requests the communities endpoint with no parameters.
     */
    public void getDalradorMembership(Context context, CustomHttpResponseHandler callback){
        Request.get(context, Endpoints.Companion.getCommunities(), null, callback);
    }

    /**
     * Writes price_id and platform into the caller's map, so the caller sees them afterwards; on
     * the mock path the map is left untouched. params must not be null unless the mock flag is
     * set.
     */
    public void prevalidateSubscriptionPurchase(final Context context, int priceId, HashMap<String,Object> params, CustomHttpResponseHandler callback){
        if(SubscriptionTests.isInjectMockPrevalidationResponseEnabled()){
            SubscriptionTests.getMockPrevalidationResponse(context, callback);
            return;
        }
        params.put("price_id", priceId);
        params.put("platform", "android");

        Request.post(context, Endpoints.Companion.prevalidateSubscriptionPurchase(), params, callback);
    }

    public void validateSubscriptionPurchase(final Context context, String sku, String token, boolean justCreated, CustomHttpResponseHandler callback){
        if(SubscriptionTests.isForceValidationFailureEnabled()){
            //build a fake response to simulate a 400 error
            Headers headers = new Headers.Builder().add("Header", "mock data").build();
            // The failure is delivered through onBaseSuccess with status 400 and a null body, so
            // it is the status code, not which callback is used, that marks the failure.
            callback.onBaseSuccess(context, 400, headers, null, "https://mobileapi.app.example/v3.1.0/");
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("sku", sku);
        params.put("token", token);
        params.put("platform", "android");
        params.put("app_id", context.getPackageName());
        // view=create is added only for a purchase flagged as just created.
        if(justCreated){
            params.put("view", "create");
        }
        Request.post(context, Endpoints.Companion.validateSubscriptionPurchase(), params, callback);
    }
}
