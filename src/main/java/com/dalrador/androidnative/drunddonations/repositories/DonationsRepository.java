/*
 * Singleton repository that builds query or body parameters for the donation endpoints and hands
 * them to the inherited requestGet or requestPost along with the caller's response handler. Every
 * method starts from the base request parameters, adds its own keys and sends the request. Results
 * come back only through the CustomHttpResponseHandler that the caller passes in.
 */
package com.dalrador.androidnative.drunddonations.repositories;

import android.app.Application;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.LocaleUtils;

import java.util.Map;

public class DonationsRepository extends BaseRepository {

    public static final String TAG = "DonationsRepository";

    private static DonationsRepository mInstance;

    private DonationsRepository() {
    }

    /**
     * The instance is created once on the first call and reused after that.
     */
    public static DonationsRepository getInstance() {
        if (mInstance == null) {
            mInstance = new DonationsRepository();
        }
        // Runs on every call, not only on first creation, so the inherited static context always
        // points at the current application context.
        mContext = (Application) Dalrador.getAppContext();

        return mInstance;
    }

    public void getDonationCauses(CustomHttpResponseHandler responseHandler, int page, boolean hasDonations, int
        perPage) {

        Map<String, Object> params = getBaseRequestParams(page, perPage);

        // When the flag is false the key is left out entirely; no "off" value is sent.
        if (hasDonations) {
            params.put("has_donations", "on");
        }

        requestGet(Endpoints.Companion.getDonationCauses(), params, responseHandler);
    }

    public void getDonationCauseListings(CustomHttpResponseHandler responseHandler, int causeID, int page, int
        perPage) {

        Map<String, Object> params = getBaseRequestParams(page, perPage);
        params.put("cause_id", causeID);

        // Listings are filtered to donation items, and prices are requested in the user's
        // preferred currency.
        params.put("type", "donations");
        params.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));

        requestGet(Endpoints.Companion.getDonationCauseListings(), params, responseHandler);
    }

    public void createDonationCauseOrder(CustomHttpResponseHandler responseHandler, String amount) {

        // Uses the base parameters without page or per-page values, because this request is not
        // paginated.
        Map<String, Object> params = getBaseRequestParams();
        params.put("amount", amount);

        // Posts to the same endpoint that getDonationCauses reads with GET.
        requestPost(Endpoints.Companion.getDonationCauses(), params, responseHandler);

    }
}
