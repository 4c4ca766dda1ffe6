/*
 * Supplies a donations-raised header with a title and a formatted total. init must come first,
 * because setData reads the title through the ViewCallback and getData uses the repository.
 * getData fetches one page of causes, adds up their raised amounts and posts the formatted text. A
 * failure only logs and leaves the text as it was.
 */
package com.dalrador.androidnative.drunddonations.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.drunddonations.repositories.DonationsRepository;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import okhttp3.Headers;

/**
 * The total raised for the causes that have donations: it asks for those causes and adds up the
 * amount each has raised, shown in the currency the causes report.
 */
public class DonationsRaisedViewViewModel extends ViewModel {

    public static final String TAG = "DonationsRaisedViewViewModel";
    /**
     * Only one page of this size is requested, so causes beyond the first 100 are not counted.
     */
    private static final int CAUSES_PER_REQUEST = 100;

    /**
     * Lets the view model get string resources by id through the view.
     */
    public interface ViewCallback {
        String getStringResource(int resId);
    }

    /**
     * A cause as the has_donations list reports it, with the amount raised in cents.
     */
    private static class RaisedCause {
        @SerializedName("raised_amount")
        int raisedAmount;
        String currency;
    }

    private static class RaisedCausesResponse {
        List<RaisedCause> data;
    }

    private DonationsRepository mRepository;
    private ViewCallback mViewCallback;

    private final MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private final MutableLiveData<String> mRaisedText = new MutableLiveData<>();

    public void init(DonationsRepository repository, ViewCallback viewCallback) {
        mRepository = repository;
        mViewCallback = viewCallback;
    }

    public void setData() {
        mTitleText.setValue(mViewCallback.getStringResource(R.string.donations__donations_raised__title));
    }

    public void getData() {
        // Asks for page 1 with the flag set to true and CAUSES_PER_REQUEST causes. The cause list
        // makes the same call with false.
        mRepository.getDonationCauses(new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                RaisedCausesResponse causes = Dalrador.mGson.fromJson(response, RaisedCausesResponse.class);
                // The sum stays in the same cents unit as each raisedAmount. For example, causes
                // raising 1500 and 2500 give a total of 4000.
                int total = 0;
                String currency = null;
                if (causes != null && causes.data != null) {
                    for (RaisedCause cause : causes.data) {
                        total += cause.raisedAmount;
                        // Keeps the first non-null currency in the list. Later currencies are not
                        // compared, and with no causes it stays null.
                        if (currency == null) {
                            currency = cause.currency;
                        }
                    }
                }
                // With no causes the total is 0 and the currency null, and that pair still goes to
                // formatCurrency.
                mRaisedText.setValue(String.format(
                        mViewCallback.getStringResource(R.string.donations__donations_raised__amount_placeholder),
                        LocaleUtils.Companion.formatCurrency(total, currency)));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Nothing is posted on failure, so the raised text keeps its last value.
                DLog.e(TAG, "getData: the raised causes could not be loaded: " + response);
            }

            @Override
            protected void onFailureCompletion() {
            }
        }, 1, true, CAUSES_PER_REQUEST);
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<String> getRaisedText() {
        return mRaisedText;
    }
}
