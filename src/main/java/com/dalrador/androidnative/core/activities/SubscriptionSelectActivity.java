/*
 * Shows the subscription plans offered by the app's server, the user's current plan, and a link to
 * manage Play subscriptions. On each resume three asynchronous tasks run side by side: fetching
 * available plans, fetching the current membership, and connecting the Google Play Billing client.
 * Each task calls leave on a shared DispatchGroup, and the group's completion listener then
 * queries Play SKU details for the plans and sends unacknowledged Play subscriptions to the server
 * for validation. Results go into SubscriptionSelectViewModel, whose LiveData observers rebuild
 * the views. Choosing a plan opens a detail screen for a result, and finish reports RESULT_OK only
 * when a purchase succeeded.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.AccountInformationRequiredFields;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.models.responses.SubscriptionPlanErrorResponse;
import com.dalrador.androidnative.core.models.responses.SubscriptionPlanResponse;
import com.dalrador.androidnative.core.repositories.SubscriptionRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.testing.SubscriptionTests;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DispatchGroup;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.dalrador.androidnative.core.viewmodels.SubscriptionSelectViewModel;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.core.views.SubscriptionPlanView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * Both request codes are matched in onActivityResult; only a RESULT_OK result from either one has
 * any effect.
 */
public class SubscriptionSelectActivity extends BaseDalradorActivity {

    // region Statics

    private static final int REQUEST_CODE_GOOGLE_PLAY = 1;
    private static final int REQUEST_CODE_SUBSCRIPTION_DETAIL = 2;

    // licensing key
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    public static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // endregion Statics

    // region vars

    //*****************************************
    // private
    //*****************************************
    private Group mGroup;
    /**
     * Covers the screen from the start of onResume until fetchSkuDetails or a validation callback
     * hides it.
     */
    private OverlayLoader mOverlayLoader;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private TextView mNoContentMessage;
    /**
     * Holds at most one SubscriptionPlanView, for the current plan; it is emptied on every change
     * to the current subscription.
     */
    private LinearLayout mCurrentPlanContainer;
    private TextView mOtherPlansHeader;
    /**
     * Holds one SubscriptionPlanView per available plan, except the plan that is already current.
     */
    private LinearLayout mAvailablePlanContainer;
    private TextView mManageSubscriptionLink;

    /**
     * Set only by the billing setup callbacks; fetchSkuDetails and checkPendingSubscription read
     * it so they never query an unconnected client.
     */
    private boolean mIsBillingConnected = false;
    /**
     * Read by finish to choose the activity result; set by a successful server validation or by an
     * OK result from the plan detail screen.
     */
    private boolean mIsNewPurchaseSuccess = false;
    private BillingClient mBillingClient;
    /**
     * Shared singleton repository that performs every server call on this screen.
     */
    private SubscriptionRepository mRepo = SubscriptionRepository.getInstance();
    private SubscriptionSelectViewModel mViewModel;
    /**
     * Replaced with a new group on each onResume, so the callbacks of the current round of fetches
     * call leave on that group.
     */
    private DispatchGroup mDispatchGroup;

    // endregion Vars

    // region Constructors

    public static Intent newIntent(Context context) {
        // Same as the two-argument form with no group, which makes fetchAvailableSubscriptions
        // request the general plan list rather than a group's plans.
        return newIntent(context, null);
    }

    public static Intent newIntent(Context context, Group group) {
        Intent intent = new Intent(context, SubscriptionSelectActivity.class);
        if (group != null){
            // The group is passed as Gson JSON and decoded in onCreate, so this activity works on
            // its own deserialized copy and not on the caller's object.
            intent.putExtra("group",Dalrador.mGson.toJson(group));
        }
        return intent;
    }

    // endregion Constructors

    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_select);
        Toolbar toolbar = findViewById(R.id.toolbar_subscription_select_activity);
        setSupportActionBar(toolbar);

        // With no "group" extra, mGroup stays null and the general plans are fetched.
        if(getIntent().hasExtra("group")){
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }

        // Views must be looked up before initViewModel registers observers that write to them, and
        // the billing client must be built here because onResume starts its connection and always
        // runs after onCreate.
        initViews();
        initViewModel();
        initGooglePlayBilling();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The DispatchGroup is entered once for each of the three tasks started below, and each
        // task's success or failure path calls leave.
        mOverlayLoader.show();
        mDispatchGroup = new DispatchGroup();
        mDispatchGroup.enter();
        fetchAvailableSubscriptions();
        mDispatchGroup.enter();
        fetchCurrentSubscription();
        mDispatchGroup.enter();
        startGooglePlayBilling();

        // SKU details need both the plan list and a connected client, which is why both follow-up
        // calls wait for this listener instead of running in the fetch callbacks.
        mDispatchGroup.notify(new DispatchGroup.DispatchGroupListener() {
            @Override
            public void onComplete() {
                fetchSkuDetails();
                checkPendingSubscription();
            }
        });
    }

    @Override
    public void finish() {
        // Any setResult made earlier is replaced here, so the caller sees RESULT_OK only when
        // mIsNewPurchaseSuccess is true.
        if(mIsNewPurchaseSuccess){
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    // endregion Life Cycle

    // region Inits

    private void initViews(){
        mTitleText = findViewById(R.id.subscription_select_activity_title);
        mDescriptionText = findViewById(R.id.subscription_select_activity_description);
        mNoContentMessage = findViewById(R.id.subscription_select_no_content);

        mCurrentPlanContainer = findViewById(R.id.subscription_select_current_plan_container);
        mOtherPlansHeader = findViewById(R.id.subscription_select_other_plans_header);
        mAvailablePlanContainer = findViewById(R.id.subscription_select_available_plan_container);

        mManageSubscriptionLink = findViewById(R.id.subscription_select_manage_link);

        mOverlayLoader = findViewById(R.id.subscription_select_overlay_loader);

        // The manage link does the same thing as tapping the current plan card: it opens Play
        // subscriptions, either for the current SKU or in general.
        StringUtils.createSimpleSpannableLink(mManageSubscriptionLink, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onCurrentPlanClick();
            }
        });
    }

    private void initViewModel(){
        // Scoped to this activity, so the view model and its LiveData values survive configuration
        // changes and are shared with later resumes.
        mViewModel = (new ViewModelProvider(this))
                .get(SubscriptionSelectViewModel.class);

        // Observers registered with this activity as lifecycle owner receive updates only while it
        // is started and are removed when it is destroyed.
        mViewModel.getTitleText().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer textResourceId) {
                mTitleText.setText(textResourceId);
            }
        });

        mViewModel.getDescriptionText().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer textResourceId) {
                mDescriptionText.setText(textResourceId);
            }
        });

        mViewModel.getOtherPlansHeaderVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mOtherPlansHeader.setVisibility(visibility);
            }
        });

        mViewModel.getManageSubscriptionLinkVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mManageSubscriptionLink.setVisibility(visibility);
            }
        });

        // The container is cleared first, so a null subscription leaves it empty and a new value
        // replaces the old card instead of adding a second one.
        mViewModel.getCurrentSubscription().observe(this, new Observer<Membership.CurrentSubscription>() {
            @Override
            public void onChanged(Membership.CurrentSubscription currentSubscription) {
                mCurrentPlanContainer.removeAllViews();
                if(currentSubscription != null){
                    SubscriptionPlanView subscriptionPlanView = new SubscriptionPlanView(SubscriptionSelectActivity.this);
                    subscriptionPlanView.setData(currentSubscription.subscriptionPlan);
                    subscriptionPlanView.setIsCurrentPlan(true);
                    subscriptionPlanView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCurrentPlanClick();
                        }
                    });
                    mCurrentPlanContainer.addView(subscriptionPlanView);
                }
            }
        });

        mViewModel.getAvailableSubscriptions().observe(this, new Observer<ArrayList<SubscriptionPlan>>() {
            @Override
            public void onChanged(ArrayList<SubscriptionPlan> availableSubscriptions) {
                mAvailablePlanContainer.removeAllViews();
                if(availableSubscriptions != null){
                    // Reads the current subscription as it is when the list changes; the current
                    // plan is skipped here because it is already shown in the current plan
                    // container.
                    Membership.CurrentSubscription currentSubscription = mViewModel.getCurrentSubscription().getValue();
                    for(SubscriptionPlan subscriptionPlan : availableSubscriptions){
                        if(currentSubscription != null
                                && currentSubscription.subscriptionPlan != null
                                && currentSubscription.subscriptionPlan.id == subscriptionPlan.id){
                            continue;
                        }
                        SubscriptionPlanView subscriptionPlanView = new SubscriptionPlanView(SubscriptionSelectActivity.this);
                        subscriptionPlanView.setData(subscriptionPlan);
                        subscriptionPlanView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is attached only to SubscriptionPlanView instances,
                                // so this cast holds; a view with no data ignores the tap.
                                SubscriptionPlanView view = (SubscriptionPlanView) v;
                                if(view.getData() != null) {
                                    // The detail screen returns RESULT_OK after a purchase, and
                                    // that result sets mIsNewPurchaseSuccess in onActivityResult.
                                    startActivityForResult(SubscriptionPlanDetailActivity.newIntent(v.getContext(), view.getData()), REQUEST_CODE_SUBSCRIPTION_DETAIL);
                                }
                            }
                        });
                        mAvailablePlanContainer.addView(subscriptionPlanView);
                    }
                }
            }
        });

        mViewModel.getNoContentPlansVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mNoContentMessage.setVisibility(visibility);
            }
        });
    }

    private void initGooglePlayBilling(){
        // setup Google Play Billing Client
        mBillingClient = BillingClient
                .newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

                    }
                })
                .enablePendingPurchases()
                .build();
    }

    // endregion Inits

    // region Google Play Billing

    private void startGooglePlayBilling(){
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The group is left whatever the setup result, so a failed connection still lets
                // the completion listener run; both follow-up calls then see mIsBillingConnected
                // as false and skip Play queries.
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    mIsBillingConnected = true;
                } else {
                    mIsBillingConnected = false;
                    showGooglePlayErrorMessage(SubscriptionSelectActivity.this, "Billing unable to connect: " + billingResult.getDebugMessage());
                }
                mDispatchGroup.leave();
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsBillingConnected = false;
                showGooglePlayErrorMessage(SubscriptionSelectActivity.this, "Billing service disconnected.");
            }
        });
    }

    private void checkPendingSubscription(){
        if(mIsBillingConnected) {
            // Synchronous query of the Play Store's known subscription purchases; the result is
            // read right away, with no listener.
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (result.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if(result.getPurchasesList() != null){
                    for(Purchase purchase : result.getPurchasesList()){
                        // Only unacknowledged purchases are sent to the server, and only their
                        // first SKU with the purchase token; acknowledged ones are skipped.
                        if(!purchase.isAcknowledged()){
                            validateSubscription(purchase.getSkus().get(0), purchase.getPurchaseToken());
                        }
                    }
                }
            } else {
                showGooglePlayErrorMessage(this, "Unable to check pending subscriptions: " + result.getBillingResult().getDebugMessage());
            }
        } else {
            DLog.w("Billing is not connected - checkPendingSubscription()");
        }
    }

    private void fetchSkuDetails(){
        // Does nothing with Play when billing is down or the plan list never arrived, but it still
        // hides the loader so the screen does not stay blocked.
        if(mIsBillingConnected && mViewModel.getAvailableSubscriptions().getValue() != null) {
            List<String> skuList = new ArrayList<>();
            // SKU ids from every plan are merged into a single query; for example, plans carrying
            // two SKUs and one SKU produce one request for three SKUs, and a plan with a null list
            // adds none.
            for (SubscriptionPlan subscriptionPlan : mViewModel.getAvailableSubscriptions().getValue()) {
                if(subscriptionPlan.getSkuList() != null) {
                    skuList.addAll(subscriptionPlan.getSkuList());
                }
            }

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // The returned SKU details go to the view model; the loader is hidden
                        // after both success and failure.
                        mViewModel.addSkuDetails(list);
                    } else {
                        showGooglePlayErrorMessage(SubscriptionSelectActivity.this, billingResult.getDebugMessage());
                    }
                    mOverlayLoader.hide();
                }
            });
        } else {
            mOverlayLoader.hide();
            if(!mIsBillingConnected) {
                DLog.w("Billing is not connected - fetchSkuDetails()");
            }
        }
    }

    public static void showGooglePlayErrorMessage(Context context, String error){
    }

    // endregion Google Play Billing

    // region Dalrador Networks

    private void fetchAvailableSubscriptions(){
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                SubscriptionPlanResponse subscriptionPlanResponse = Dalrador.mGson.fromJson(response, SubscriptionPlanResponse.class);
                // Stores the plans in the view model, whose observer rebuilds the plan list,
                // before the group is left.
                mViewModel.setAvailablePlans(subscriptionPlanResponse.data);

                mDispatchGroup.leave();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("onFailure for get subscription plans: " + errorResponse);
                // Only a 403 body is parsed for messages, and only its first error string is
                // checked: the two profile messages open the profile dialog, and any other message
                // is shown as a toast.
                if(statusCode == 403){
                    SubscriptionPlanErrorResponse errorResp = Dalrador.mGson.fromJson(errorResponse, SubscriptionPlanErrorResponse.class);
                    if(errorResp.errors != null && !errorResp.errors.isEmpty()){
                        String errorMsg = errorResp.errors.get(0);
                        if(errorMsg.equals("Please set a country in settings.") || errorMsg.equals("Please set a birthday in settings.")){
                            showProfileUpdateRequiredDialog();
                        } else {
                            Toast.makeText(SubscriptionSelectActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Every failure, including a 403, is reported with the raw server body attached.
                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error getting the subscription plans"), extra);
            }

            @Override
            protected void onFailureCompletion(){
                // The group is left here and not in onFailure, so on the failure path the leave
                // happens once, after the error handling.
                mDispatchGroup.leave();
            }

            @Override
            public void onBaseFailure(Context context, int statusCode, Headers headers, String response, String error) {
                // Sends the base failure through this handler's own onFailure and then
                // onFailureCompletion, so the error handling and the group leave both happen for
                // it too.
                Log.i(TAG, "Error Response: " + response);
                onFailure(statusCode, headers, response);
                onFailureCompletion();
            }
        };
        // A group supplied through the intent switches to that group's plan list, keyed by its id.
        if(mGroup == null){
            mRepo.getSubscriptionPlans(this, responseHandler);
        } else {
            mRepo.getGroupSubscriptionPlans(this, mGroup.id, responseHandler);
        }

    }

    public void fetchCurrentSubscription() {
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                DalradorMembershipResponse dalradorMembershipResponse = Dalrador.mGson.fromJson(response, DalradorMembershipResponse.class);
                // Only an active subscription is put into the view model; a null or inactive one
                // leaves the current value in place.
                Membership.CurrentSubscription owedSubscription = extractMembershipOwedSubscription(dalradorMembershipResponse);
                if(owedSubscription != null && owedSubscription.isActive) {
                    mViewModel.setCurrentPlan(owedSubscription);
                }

                // Left after the view model update, so the completion listener sees the current
                // plan that was just set.
                mDispatchGroup.leave();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("errorResponse", errorResponse);
                // The failure path does not leave the group here; onFailureCompletion below does
                // that.
                RavenUtils.reportError(new Exception(TAG + ": fetchCurrentSubscription: "), extras);
            }

            protected void onFailureCompletion(){
                mDispatchGroup.leave();
            }
        };
        mRepo.getDalradorMembership(this, responseHandler);
    }

    // endregion Dalrador Networks

    // region On Clicks

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a back press from the detail screen, are ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GOOGLE_PLAY:
                    // With no group the result is set to OK before closing; with a group only this
                    // activity's deserialized copy of the membership is marked as not needing
                    // payment.
                    if(mGroup ==  null) {
                        setResult(RESULT_OK);
                    } else {
                        if(mGroup.membership != null){
                            mGroup.membership.isPaymentRequired = false;
                        }
                    }

                    finish();
                    break;

                case REQUEST_CODE_SUBSCRIPTION_DETAIL:
                    // Sets the flag only; this activity stays open, and because onResume runs
                    // again on return, the plans and current subscription are fetched again.
                    mIsNewPurchaseSuccess = true;
                    break;

                default:
                    break;
            }
        }
    }

    private void validateSubscription(String skuID, String purchaseToken){
        mOverlayLoader.show();

        // Final copies are captured by the anonymous handler so that a failure can offer a retry
        // with the same SKU and token.
        final String sku = skuID;
        final String token = purchaseToken;

        mRepo.validateSubscriptionPurchase(this, skuID, purchaseToken, false, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mOverlayLoader.hide();
                // Marks success so that finish returns RESULT_OK; the loader is hidden here and
                // also on the failure path through onFailureCompletion.
                mIsNewPurchaseSuccess = true;
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.e("Failed to validate subscription: " + errorResponse);
                // Opens a retry dialog; the loader is hidden separately in onFailureCompletion.
                handleFailedValidation(sku, token);
            }

            @Override
            protected void onFailureCompletion(){
                mOverlayLoader.hide();
            }
        });
    }

    private void handleFailedValidation(String skuID, String purchaseToken){
        final String sku = skuID;
        final String token = purchaseToken;
        // Confirm retries validation with the same SKU and token, as many times as the user
        // chooses; cancel just closes the dialog, and the purchase stays unacknowledged, so the
        // next onResume picks it up again in checkPendingSubscription.
        new CustomAlertDialogBuilder(this)
                .setTitleText(R.string.subscription_select__validation_failed_error_title)
                .setMessageText(R.string.subscription_select__validation_failed_error_message)
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                .setConfirmText(R.string.try_again)
                .setCancelText(R.string.cancel)
                .setCancelButtonShown(true)
                .setCancelable(true)
                .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        validateSubscription(sku, token);
                    }
                })
                .setCancelCallback(new CustomAlertDialogBuilder.CancelCallback() {
                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    private void onCurrentPlanClick(){
        Membership.CurrentSubscription currentSubscription = mViewModel.getCurrentSubscription().getValue();
        // A null subscription or type opens the general subscriptions page; type "G" opens the
        // page for that SKU; "A" and "S" show a platform mismatch dialog; any other type does
        // nothing.
        if(currentSubscription != null && currentSubscription.subscriptionType != null){
            if(currentSubscription.subscriptionType.equals("G")) {
                openGooglePlaySubscriptions(currentSubscription.skuId);
            } else if(currentSubscription.subscriptionType.equals("A")
                    || currentSubscription.subscriptionType.equals("S")){
                new CustomAlertDialogBuilder(this)
                        .setTitleText(R.string.subscription_select__platform_mismatch_error_title)
                        .setMessageText(R.string.subscription_select__platform_mismatch_error_message)
                        .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                        .setConfirmText(R.string.common_ok)
                        .show();
            }
        } else {
            openGooglePlaySubscriptions(null);
        }
    }

    private void openGooglePlaySubscriptions(String sku){
        String url = "";
        // A null or empty SKU gives the general account subscriptions page; otherwise the SKU and
        // this app's package name are filled into the query string, so SKU "monthly" yields
        // sku=monthly with package set to getPackageName().
        if(sku == null || sku.isEmpty()) {
            url = "https://play.google.com/store/account/subscriptions";
        } else{
            url = String.format("https://play.google.com/store/account/subscriptions?sku=%1$s&package=%2$s", sku, getPackageName());
        }
        // Opened with ACTION_VIEW, so Android picks whatever app handles the URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    // endregion On Clicks

    // region Helper Methods

    private Membership.CurrentSubscription extractMembershipOwedSubscription(DalradorMembershipResponse response) {
        Membership.CurrentSubscription owedSubscription = null;
        // When the test flag is on, the mock plan replaces the server data completely, and the
        // cached membership is left unchanged.
        if(SubscriptionTests.isInjectMockCurrentPlanEnabled()) {
            owedSubscription = SubscriptionTests.getMockCurrentPlan();
        } else if (response != null && response.data != null && response.data.length > 0 && response.data[0] != null
                && response.data[0].membership != null) {
            // Only the first entry of data is used; an empty array, a null entry or a null
            // membership returns null.
            owedSubscription = response.data[0].membership.currentSubscription;
            // keep the cached membership in sync with the fetched subscription
            if(Dalrador.getMembership() != null && Dalrador.getMembership().membership != null){
                Dalrador.getMembership().membership.currentSubscription = owedSubscription;
            }
        }
        return owedSubscription;
    }

    private void showProfileUpdateRequiredDialog(){
        new CustomAlertDialogBuilder(SubscriptionSelectActivity.this)
                .setTitleText(R.string.subscription_profile_dialog_title)
                .setMessageText(R.string.subscription_profile_dialog_message)
                .setConfirmText(R.string.common_ok)
                .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Both fields are marked as required because the 403 handler sends either
                        // the country message or the birthday message to this same dialog.
                        AccountInformationRequiredFields requiredFields = new AccountInformationRequiredFields();
                        requiredFields.birthday = true;
                        requiredFields.country = true;
                        NavUtils.Base.launchAccountInformationActivityActivity(SubscriptionSelectActivity.this, requiredFields);
                    }
                })
                .setCancelText(R.string.cancel)
                .setCancelCallback(new CustomAlertDialogBuilder.CancelCallback() {
                    @Override
                    public void onCancel() {
                       // Cancelling closes the whole screen, since no plans could be loaded
                       // without the profile data.
                       finish();
                    }
                })
                .create()
                .show();
    }

    private void checkLicense(){
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        LicenseChecker checker = new LicenseChecker(
            this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), androidId)),
                BASE64_PUBLIC_KEY);

        checker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {

            }

            @Override
            public void dontAllow(int reason) {

            }

            @Override
            public void applicationError(int errorCode) {

            }
        });
    }

    // endregion Helper Methods
}
