/*
 * Renders a full-screen paywall with a fixed free plan and a fixed paid plan built from string
 * resources, and can also load plans from the server and append them below.
 * fetchCurrentSubscription first asks the repository for the user's membership and stores an
 * active subscription in mCurrentSubscription. On success, and from onFailureCompletion, it then
 * calls fetchAvailableSubscriptions, which requests general or group plans depending on whether
 * setData supplied a Group. renderAvailableSubscriptions uses mCurrentSubscription to flag the
 * matching plan, so the membership lookup finishes before plans are drawn, and setData must come
 * before fetchCurrentSubscription for the group request to be chosen.
 */
package com.dalrador.androidnative.core.views.perfectgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.models.responses.SubscriptionPlanResponse;
import com.dalrador.androidnative.core.repositories.SubscriptionRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.testing.SubscriptionTests;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class PerfectGamePaywallView extends ConstraintLayout {
    // Data
    private Membership.CurrentSubscription mCurrentSubscription;
    /**
     * Singleton repository used for all three requests; each constructor assigns it before
     * initView runs.
     */
    private SubscriptionRepository mRepo;
    /**
     * Null selects the general plans request; a non-null group selects the group plans request by
     * its id.
     */
    private Group mGroup;

    // Views
    private LinearLayout mSubscriptionsContainer;
    /**
     * Made visible only when the server returns more than two plans, since only two are drawn.
     */
    private TextView mMorePlansTextView;
    private OverlayLoader mLoader;

    /**
     * Both plan views come from the layout and are filled by initialize with resource text,
     * independent of any server response.
     */
    private PerfectGameSubscriptionPlanView mFreePlan;
    private PerfectGameSubscriptionPlanView mPaidPlan;

    //////////////////////////////////////////////////////////////////
    ///        Constructors     //////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    public PerfectGamePaywallView(Context context) {
        super(context);
        mRepo = SubscriptionRepository.getInstance();

        // Setup attrs
        initView(null, 0);
    }

    public PerfectGamePaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRepo = SubscriptionRepository.getInstance();

        // Setup attrs
        initView(attrs, 0);
    }

    public PerfectGamePaywallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRepo = SubscriptionRepository.getInstance();

        // Setup attrs
        initView(attrs, defStyle);
    }

    //////////////////////////////////////////////////////////////////
    ///        Initialization     ////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    private void initView(AttributeSet attrs, int defStyle) {
        // Inflating attaches the layout as children of this view, so the findViewById calls below
        // can find them; run earlier, they would return null.
        inflate(getContext(), R.layout.perfect_game_paywall_view, this);

        // Find views
        mSubscriptionsContainer = findViewById(R.id.perfect_game_paywall_view_subscription_container);
        mMorePlansTextView = findViewById(R.id.perfect_game_paywall_view_more_plans_message);
        mLoader = findViewById(R.id.perfect_game_paywall_view_loader);

        mFreePlan = findViewById(R.id.perfect_game_paywall_view_free_subscription_plan);
        mPaidPlan = findViewById(R.id.perfect_game_paywall_view_paid_subscription_plan);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Noop -> This view consumes touch events so they don't reach the views underneath
            }
        });
    }

    /**
     * Fills the two static plans synchronously, so the loader is shown and hidden within this one
     * call; no network request is made here.
     */
    public void initialize() {
        mLoader.show();

        // Initialize Free Plan
        SubscriptionPlan freePlan = new SubscriptionPlan();
        freePlan.name = getResources().getString(R.string.perfect_game_paywall_free_plan_title);
        freePlan.shortDescription = getResources().getString(R.string.perfect_game_paywall_free_plan_short_description);
        freePlan.longDescription = getResources().getString(R.string.perfect_game_paywall_free_plan_long_description);
        mFreePlan.setData(freePlan);
        // Marking the free plan as current shows its indicator and keeps its default colours,
        // while the paid plan below is switched to the premium colours directly.
        mFreePlan.setIsCurrentPlan(true);

        // Initialize Paid Plan
        SubscriptionPlan paidPlan = new SubscriptionPlan();
        paidPlan.name = getResources().getString(R.string.perfect_game_paywall_paid_plan_title);
        paidPlan.shortDescription = getResources().getString(R.string.perfect_game_paywall_paid_plan_short_description);
        paidPlan.longDescription = getResources().getString(R.string.perfect_game_paywall_paid_plan_long_description);
        mPaidPlan.setData(paidPlan);
        mPaidPlan.setIsPremiumTheme();

        mLoader.hide();
    }

    //////////////////////////////////////////////////////////////////
    ///        API Methods    ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    private void fetchAvailableSubscriptions() {
        // One handler serves both the general and the group request below; on success it parses
        // the body with the shared Gson and passes the data list to the renderer.
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DLog.d(response, "Available Subscriptions");

                // Extract available subscriptions response
                SubscriptionPlanResponse response1 = Dalrador.mGson.fromJson(response,
                        SubscriptionPlanResponse.class);

                // Rendering runs before the loader is hidden; a null or empty data list renders
                // nothing but still hides the loader.
                renderAvailableSubscriptions(response1.data);
                mLoader.hide();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // Logs and reports the raw response body under the "server_error" key; the loader
                // is hidden in onFailureCompletion rather than here.
                DLog.e("onFailure for get subscription plans: " + response);

                // For Android Raven
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error getting the subscription plans"), headersMap);
            }

            @Override
            protected void onFailureCompletion() {
                mLoader.hide();
            }
        };

        // The group, if any, comes from setData, so the choice of endpoint depends on setData
        // having been called before this runs.
        if (mGroup == null) {
            mRepo.getSubscriptionPlans(getContext(), handler);
        } else {
            mRepo.getGroupSubscriptionPlans(getContext(), mGroup.id, handler);
        }
    }

    /**
     * Public entry point for the network flow: both the success branches and the failure
     * completion go on to fetchAvailableSubscriptions, so the plans load even when the membership
     * lookup fails.
     */
    public void fetchCurrentSubscription() {
        CustomHttpResponseHandler getCurrentSubscriptionHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                DalradorMembershipResponse dalradorMembershipResponse = Dalrador.mGson.fromJson(response,
                        DalradorMembershipResponse.class);

                Membership.CurrentSubscription currentSubscription =
                        extractMembershipOwedSubscription(dalradorMembershipResponse);
                // Both branches load the plans; only an active subscription is stored and used to
                // mark the matching plan as current.
                if (currentSubscription == null || !currentSubscription.isActive) {
                    // No membership, return;
                    fetchAvailableSubscriptions();
                    return;
                }
                mCurrentSubscription = currentSubscription;

                fetchAvailableSubscriptions();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("errorResponse", response);
                // After this report, onFailureCompletion still loads the plans, which are then
                // shown with no current-plan marker unless an earlier call stored one.
                RavenUtils.reportError(new Exception("fetchCurrentSubscription: "), headersMap);
            }

            @Override
            protected void onFailureCompletion() {
                fetchAvailableSubscriptions();
            }
        };

        mRepo.getDalradorMembership(getContext(), getCurrentSubscriptionHandler);
    }

    /**
     * When the SubscriptionTests mock flag is on, the mock plan is returned before the response is
     * even examined. Otherwise it reads the first data entry's membership and copies its
     * subscription into the app-wide Dalrador membership when one is loaded, keeping the two in
     * step.
     */
    private Membership.CurrentSubscription extractMembershipOwedSubscription(
            DalradorMembershipResponse dalradorMembershipResponse) {
        if (SubscriptionTests.isInjectMockCurrentPlanEnabled()) {
            return SubscriptionTests.getMockCurrentPlan();
        }

        // Any missing link in the chain from response to membership yields null, which the caller
        // treats the same as an inactive subscription.
        if (dalradorMembershipResponse == null || dalradorMembershipResponse.data == null
                || dalradorMembershipResponse.data[0] == null || dalradorMembershipResponse.data[0].membership == null) {
            return null;
        }

        Membership.CurrentSubscription currentSubscription = dalradorMembershipResponse
                .data[0].membership.currentSubscription;
        if (Dalrador.getMembership() != null && Dalrador.getMembership().membership != null) {
            Dalrador.getMembership().membership.currentSubscription = currentSubscription;
        }
        return currentSubscription;
    }

    //////////////////////////////////////////////////////////////////
    ///      Render Methods     //////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    private void renderAvailableSubscriptions(ArrayList<SubscriptionPlan> data) {
        // Draws at most two plans, in list order. A null first entry stops before anything is
        // added, and a null second stops after one. With five plans, two views are added and the
        // more-plans message is shown; with exactly two, both are added and no message appears.
        if (data == null || data.isEmpty() || data.get(0) == null)
            return;

        // Add first item
        mSubscriptionsContainer.addView(createPerfectGameSubscriptionPlanView(data.get(0)));

        if (data.size() < 2 || data.get(1) == null)
            return;

        // Add Second item
        mSubscriptionsContainer.addView(createPerfectGameSubscriptionPlanView(data.get(1)));

        if (data.size() <= 2) // No subscription plans beyond the two shown
            return;

        // Show message
        mMorePlansTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one plan view for the container; a plan that does not match the stored subscription
     * goes through setIsCurrentPlan(false), which also applies the premium theme.
     */
    private PerfectGameSubscriptionPlanView createPerfectGameSubscriptionPlanView(SubscriptionPlan plan) {
        PerfectGameSubscriptionPlanView planView = new PerfectGameSubscriptionPlanView(getContext());
        // A freshly built view normally has no layout params yet, so this branch sets match-width,
        // wrap-height and a 16dp top margin scaled by Dalrador.mDensity.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) planView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // With Dalrador.mDensity 2.0 the top margin is 32 px; the int cast truncates, so a
            // density of 1.33 gives 21 px rather than 21.28.
            params.setMargins(0, (int)(16*Dalrador.mDensity), 0, 0);
        }
        planView.setLayoutParams(params);
        planView.setData(plan);
        // Matches by subscription plan id; when no subscription is stored, the left side is false
        // and every plan is drawn as non-current.
        planView.setIsCurrentPlan(mCurrentSubscription != null
                && mCurrentSubscription.subscriptionPlan.id == plan.id);
        return planView;
    }

    //////////////////////////////////////////////////////////////////
    ///        Data Methods     //////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    public void setData(Group group) {
        // Only stores the group; nothing is fetched until fetchCurrentSubscription is called.
        mGroup = group;
    }
}
