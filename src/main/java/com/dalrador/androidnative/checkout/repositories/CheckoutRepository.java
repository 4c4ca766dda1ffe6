/*
 * Wraps the checkout server calls (shipping addresses, payment methods, billing defaults, store
 * and points-store orders, auction bids, raffle tickets and points-store memberships) behind one
 * shared instance. Each method picks an endpoint from Endpoints.Companion and builds it with a
 * store, auction or raffle id where one is given. It then passes the app context from Dalrador,
 * the endpoint, the request body (null for reads) and the caller's handler to Request.get or
 * Request.post. Responses reach the caller through that handler, so callers never block on these
 * methods.
 */
package com.dalrador.androidnative.checkout.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.ResourceAccessInterface;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.HashMap;
import java.util.Map;

public class CheckoutRepository extends BaseRepository implements ResourceAccessInterface {

    /**
     * Lazily created shared instance; this class declares no other fields.
     */
    private static CheckoutRepository mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CheckoutRepository getInstance() {
        if(mInstance == null) {
            mInstance = new CheckoutRepository();
        }
        return mInstance;
    }

    /* shipping endpoints */

    public void getShippingAddresses(CustomHttpResponseHandler resultHandler) {
        // Reads take no payload, so null is passed in place of a body.
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getShippingAddresses(), null, resultHandler);
    }

    public void addShippingAddress(HashMap<String, Object> requestBody, CustomHttpResponseHandler resultHandler) {
        // The caller builds the body map, and it is passed through unchanged.
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.addShippingAddress(), requestBody, resultHandler);
    }

    /* payment method endpoints */

    public void getPaymentMethods(CustomHttpResponseHandler resultHandler) {
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getPaymentMethods(), null, resultHandler);
    }

    public void getBillingDefault(CustomHttpResponseHandler resultHandler) {
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getBillingDefault(), null, resultHandler);
    }

    public void createPaymentMethod(HashMap<String, Object> requestBody, CustomHttpResponseHandler resultHandler) {
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.createPaymentMethod(), requestBody, resultHandler);
    }

    /* regular store order endpoints */

    public void createOrder(int storeId, HashMap<String, Object> requestBody, CustomHttpResponseHandler resultHandler) {
        // The store id is given to Endpoints to build the order URL for that store.
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.createOrder(storeId), requestBody, resultHandler);
    }

    public void createCommunityPointsStoreOrder(int storeId, HashMap<String, Object> requestBody, CustomHttpResponseHandler resultHandler) {
        // Same shape as createOrder, but the URL comes from the community points store endpoint.
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.createCommunityStoreOrder(storeId), requestBody, resultHandler);
    }

    /* auction endpoints */

    public void placeBidOnAuction(int auctionId, Map<String,Object> requestBody, CustomHttpResponseHandler resultHandler) {
        // Takes any Map rather than a HashMap, so callers may pass other map types.
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.placeBidOnAuction(auctionId), requestBody, resultHandler);
    }

    /* raffle endpoints */

    public void purchaseRaffleTicket(int raffleId, Map<String,Object> requestBody, CustomHttpResponseHandler resultHandler) {
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.purchaseRaffleTicket(raffleId), requestBody, resultHandler);
    }

    /* get points store memberships */

    public void getStoreMembershipForPoints(CustomHttpResponseHandler resultHandler) {
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreMembershipForPoints(), null, resultHandler);
    }

    public void getCurrentUserPoints(Map<String, Object> requestBody, CustomHttpResponseHandler resultHandler) {}
}
