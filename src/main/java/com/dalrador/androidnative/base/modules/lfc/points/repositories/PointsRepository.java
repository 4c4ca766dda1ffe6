/*
 * Builds GET requests for the points screens: each method resolves an endpoint path from
 * Endpoints, assembles an optional query map and hands both, with the caller's response handler,
 * to Request.get using the application context from Dalrador. Results arrive only through the
 * handler; nothing is cached or returned. Most methods are static and need no instance, while
 * getStoreMembershipForPoints must be called on the object from getInstance. The nested enum
 * supplies the sort values sent as the history filter.
 */
package com.dalrador.androidnative.base.modules.lfc.points.repositories;

import android.app.Application;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.RewardType;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;

import java.util.HashMap;
import java.util.Map;

public class PointsRepository extends BaseRepository {

    public static final String TAG = PointsRepository.class.getSimpleName();

    private static PointsRepository mInstance;
    private static Application mApplication;

    private PointsRepository() {}

    /**
     * Creates the instance lazily on the first call; later calls return the same object, while
     * mApplication is reassigned on every call, not only the first.
     */
    public static PointsRepository getInstance() {

        if (mInstance == null) {
            mInstance = new PointsRepository();
        }

        mApplication = (Application) Dalrador.getAppContext();

        return mInstance;
    }

    public static void getEarnableRewardEvents(CustomHttpResponseHandler resp, int page, int limit) {

        String endPoint = Endpoints.Companion.getEvents();

        Map<String, Object> params = new HashMap<>();
        // The fixed filter value narrows the events list to earnable rewards; page and limit are
        // passed through as given, with no bounds check.
        params.put("filter", "earnable_rewards");
        params.put("page", page);
        params.put("limit", limit);

        Request.get(Dalrador.getAppContext(), endPoint, params, resp);

    }

    public static void getRewardOutgoing(int membershipID, final CustomHttpResponseHandler resp) {

        String endPoint = Endpoints.Companion.getRewardOutgoing(membershipID);

        // This request takes no query parameters, so null is passed in place of a map.
        Request.get(Dalrador.getAppContext(), endPoint, null, resp);

    }

    public static void getRewardBounties(int membershipID, final CustomHttpResponseHandler resp, RewardType rewardType,
                                         boolean isOffer, int page, int limit) {

        String endPoint = Endpoints.Companion.getRewardBounties(membershipID);

        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);

        // A null rewardType or a false isOffer leaves its key out of the query entirely rather
        // than sending an empty value.
        if (rewardType != null) {
            params.put("reward_type", rewardType.code);
        }

        if (isOffer) {
            params.put("offer", "on");
        }

        Request.get(Dalrador.getAppContext(), endPoint, params, resp);

    }

    public static void getMembershipPointHistory(int membershipID, final CustomHttpResponseHandler resp,
                                                 RewardType rewardType, PointsHistoryFilter filter, int page, int limit) {
        DLog.d(TAG, "getMembershipPointHistory: membershipID = " + membershipID);

        String endPoint = Endpoints.Companion.getMembershipPointHistory(membershipID);
        DLog.d(TAG, "getMembershipPointHistory: endpoint: " + endPoint);


        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);

        if (rewardType != null) {
            params.put("reward_type", rewardType.code);
        }

        // filter.name is the lowercase wire value, e.g. DATE_DESC sends filter=date_desc.
        if (filter != null) {
            params.put("filter", filter.name);
        }

        Request.get(Dalrador.getAppContext(), endPoint, params, resp);

    }

    public void getStoreMembershipForPoints(final CustomHttpResponseHandler resp) {
        String endPoint = Endpoints.Companion.getStoreMembershipForPoints();

        Request.get(Dalrador.getAppContext(), endPoint, null, resp);
    }

    public enum PointsHistoryFilter {

        /**
         * Each constant carries the query value sent as the history filter; the field is
         * package-visible and read by getMembershipPointHistory.
         */
        POINTS_ASC("points_asc"), POINTS_DESC("points_desc"), DATE_ASC("date_asc"), DATE_DESC("date_desc");

        String name;

        PointsHistoryFilter(String name) {
            this.name = name;
        }
    }



}
