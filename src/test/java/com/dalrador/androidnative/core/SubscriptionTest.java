/*
 * Opens the subscription screens as different seeded members, reaching the plan detail through the
 * plan list's started-for-result intent. It checks the owed state, the current plan, and the
 * drawer entry for a member whose payment is due. It also checks the server's prevalidation
 * refusal and the profile dialog for a member with no birthday. Billing never connects, so sliding
 * to buy ends in the billing-unavailable toast.
 */
package com.dalrador.androidnative.core;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.SubscriptionPlanDetailActivity;
import com.dalrador.androidnative.core.activities.SubscriptionSelectActivity;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscriptions: the plans the server sells (Home's drawer offers them to a member whose payment is
 * due), the member's current one, and a plan's detail, which the server prevalidates before the
 * purchase is offered. Play billing cannot connect here, so the screens take their own
 * billing-unavailable paths.
 */
public class SubscriptionTest extends AppTestCase {

    /**
     * Waits for the Patron plan, which means the plan list has loaded from the server.
     */
    private SubscriptionSelectActivity openPlans() {
        SubscriptionSelectActivity plans = open(SubscriptionSelectActivity.class, SubscriptionSelectActivity.newIntent(context));
        waitFor(() -> screenTexts(plans).contains("Patron"));
        return plans;
    }

    /**
     * Clicking a plan starts the detail for a result; the test opens that intent itself.
     */
    private SubscriptionPlanDetailActivity openPlanDetail(SubscriptionSelectActivity plans, String name) {
        click(plans, name);
        Intent detail = shadowOf(plans).getNextStartedActivityForResult().intent;
        return open(SubscriptionPlanDetailActivity.class, detail);
    }

    /** Drags the submit slider's handle past its end, as the member does. */
    private static void slide(View slider) {
        View handle = slider.findViewById(R.id.store_submit_slider_handle_container);
        // The handle receives a down event at x 0 and then a move to x 100000, far past any slider
        // width, which completes the drag. No up event is sent.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100000, 0, 0));
    }

    @Test
    public void listsThePlansWithTheCurrentOneAndOpensAnother() {
        signIn("ben@example.com", "dalrador-ben");
        SubscriptionSelectActivity plans = openPlans();
        // Ben's payment is due, so the screen uses the owed title.
        waitFor(() -> screenTexts(plans).contains(context.getString(R.string.subscription_select_title_owed)));
        assertTrue(texts(plans.findViewById(R.id.subscription_select_current_plan_container)).contains("Supporter"));
        View loader = plans.findViewById(R.id.subscription_select_overlay_loader);
        // The overlay loader is gone only once the screen's loading is finished, so the test waits
        // for it before clicking.
        waitFor(() -> loader.getVisibility() == View.GONE);

        click(plans, "Patron");
        Intent detail = shadowOf(plans).getNextStartedActivityForResult().intent;
        assertEquals(SubscriptionPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the chosen plan as JSON in the "data" extra; parsing it must
        // give back Patron.
        assertEquals("Patron", Dalrador.mGson.fromJson(detail.getStringExtra("data"), SubscriptionPlan.class).name);
    }

    @Test
    public void aMemberWithPaymentDueOpensThePlansFromTheDrawerWhereBillingCannotBuy() {
        signIn("greta@example.com", "dalrador-greta");
        // Builds Home through its full lifecycle, then lets pending work settle so the drawer
        // reflects Greta's membership.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
        settle();
        View row = home.get().findViewById(R.id.left_nav_drawer_community_subscriptions_row);
        // The subscriptions row is visible for Greta, whose payment is due.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        SubscriptionSelectActivity plans = open(SubscriptionSelectActivity.class, startedBy(home.get()));
        // Home is torn down once its started intent has been taken, leaving only the plans screen
        // running.
        home.pause().stop().destroy();
        waitFor(() -> screenTexts(plans).contains("Patron"));

        SubscriptionPlanDetailActivity detail = openPlanDetail(plans, "Supporter");
        assertTrue(screenTexts(detail).contains("Supporter membership with members-only posts and streams."));
        View slider = detail.findViewById(R.id.subscription_plan_detail_submit_slider);

        ((CheckBox) detail.findViewById(R.id.subscription_plan_detail_terms_checkbox)).setChecked(true);
        // Checking the terms box is what reveals the submit slider.
        waitFor(() -> slider.getVisibility() == View.VISIBLE);

        slide(slider);
        // Billing cannot connect here, so the completed slide gives the billing-unavailable toast
        // instead of a purchase.
        assertEquals(context.getString(R.string.subscription_plan_detail_activity__billing_unavailable_message),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prevalidationRefusedByTheServerShowsItsMessage() {
        signIn();
        SubscriptionSelectActivity plans = openPlans();
        // Meanwhile the member has subscribed to it elsewhere.
        server.store().create("subscriptions", Json.obj("membership_id", 1, "is_active", true, "product", Json.obj("id", 1)));

        openPlanDetail(plans, "Supporter");
        // The toast shows the server's refusal message word for word.
        waitFor(() -> "You already have this subscription.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memberWithoutABirthdayIsAskedToCompleteTheProfile() {
        // Membership 1's birthday is blanked before sign-in, so the signed-in member has none.
        server.store().update("memberships", 1, Json.obj("birthday", ""));
        signIn();
        SubscriptionSelectActivity plans = open(SubscriptionSelectActivity.class, SubscriptionSelectActivity.newIntent(context));
        String title = context.getString(R.string.subscription_profile_dialog_title);
        // The profile dialog may come after the screen opens, so the test waits until the latest
        // dialog holds the title.
        waitFor(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains(title));

        Dialog dialog = latestDialog();
        click(dialog, context.getString(R.string.cancel));
        // Cancelling the profile dialog finishes the plans screen.
        assertTrue(plans.isFinishing());
    }
}
