/*
 * Builds mock subscription data for tests and feeds canned responses straight into a
 * CustomHttpResponseHandler. getMockSubscriptionPlans, getMockCurrentPlan and getMockPlan all
 * assemble plans from getMockPlanOption, so plan and option ids stay consistent across them. Two
 * static flags steer the output: testAltPlatformPurchase picks the subscription type and
 * mockPrevalidationIsSuccess picks the prevalidation status. Each is...Enabled check returns false
 * as written.
 */
package com.dalrador.androidnative.core.testing;

import android.content.Context;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SubscriptionPlan;
import com.dalrador.androidnative.core.models.responses.SubscriptionPlanResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;

import java.util.ArrayList;

import okhttp3.Headers;

public class SubscriptionTests
{
    private static boolean injectMockPlanData = false;

    /**
     * When true, getMockCurrentPlan reports subscription type "A" instead of "G".
     */
    private static boolean testAltPlatformPurchase = false;
    private static boolean injectMockPrevalidationResponse = false;
    /**
     * Chooses between the 200 and 400 replies in getMockPrevalidationResponse.
     */
    private static boolean mockPrevalidationIsSuccess = false;
    private static boolean injectMockCurrentPlan = false;
    private static boolean forceValidationFailure = false;

    public static boolean isForceValidationFailureEnabled()
    {
        return false;
    }

    public static boolean isInjectMockPlanDataEnabled()
    {
        return false;
    }

    public static boolean isInjectMockCurrentPlanEnabled()
    {
        return false;
    }

    public static boolean isInjectMockPrevalidationResponseEnabled()
    {
        return false;
    }

    /**
     * Returns an active subscription on plan 1 whose plan option is that plan's first entry.
     */
    public static Membership.CurrentSubscription getMockCurrentPlan()
    {
        Membership.CurrentSubscription currentSubscription = new Membership.CurrentSubscription();
        currentSubscription.isActive = true;
        if ( testAltPlatformPurchase )
        {
            currentSubscription.subscriptionType = "A";
        }
        else
            {
                currentSubscription.subscriptionType = "G";
            }

        currentSubscription.subscriptionPlan = getMockPlan( 1 );
        // Plan 1 takes the default option branch, so index 0 is option 1, flagged default, with
        // subscription id test_sub_1.
        currentSubscription.planOption = currentSubscription.subscriptionPlan.planOptions.get( 0 );

        return currentSubscription;
    }

    /**
     * Runs the handler's success entry synchronously on the caller's thread with status 200, one
     * placeholder header and mockData as the body, so no network request is made.
     */
    public static void createMockNetworkResponse( Context context,
                                                  String mockData,
                                                  CustomHttpResponseHandler responseHandler )
    {
        final Headers.Builder headersMockBuilder = new Headers.Builder();
        headersMockBuilder.add( "Header", "mock data" );
        responseHandler.onBaseSuccess( context, 200, headersMockBuilder.build(), mockData, "https://mobileapi.example/v3.1.0/" );
    }

    public static SubscriptionPlanResponse getMockSubscriptionPlans()
    {
        SubscriptionPlanResponse mockResponse = new SubscriptionPlanResponse();
        mockResponse.data = new ArrayList<>();
        // Adds plans 1, 2 and 3 in that order; each has the option layout chosen in getMockPlan.
        for ( int i = 1; i < 4; i++ )
        {
            mockResponse.data.add( getMockPlan( i ) );
        }

        return mockResponse;
    }

    /**
     * Names the plan "Test plan " plus the id. Ids 1 to 3 get their own texts; any other id, say
     * 7, gets the name "Test plan 7", no descriptions and the default two-option layout.
     */
    public static SubscriptionPlan getMockPlan( int planId )
    {
        SubscriptionPlan mockPlan = new SubscriptionPlan();
        mockPlan.id = planId;
        mockPlan.name = "Test plan " + planId;

        // Plan 2 alone gets a promotion tag and a two-item benefit list.
        switch ( planId )
        {
            case 1:
                mockPlan.shortDescription = "Short desc.";
                mockPlan.longDescription = "This plan default is $1.99 a month with the option of $4.99 a year.";
                break;
            case 2:
                mockPlan.shortDescription = "Better plan here.";
                mockPlan.longDescription = "This should have promo text, and a benefit list. This plan " +
                        "default is $4.99 a year with the option of $1.99 a month.";
                mockPlan.promotionTag = "The Best";
                ArrayList<String> mockBenefitList = new ArrayList<>();
                mockBenefitList.add( "An Awesome Benefit." );
                mockBenefitList.add( "It's good stuff." );
                mockPlan.benefitList = mockBenefitList;
                break;
            case 3:
                mockPlan.shortDescription = "Simple plan.";
                mockPlan.longDescription = "This plan only has one option, it should show no options to select.";
                break;
        }

        ArrayList<SubscriptionPlan.PlanOption> mockPlanOptionList = new ArrayList<>();

        // Plan 2 lists option 2 as the default, plan 3 has a single option, and all other ids list
        // option 1 as the default followed by option 2.
        switch ( planId )
        {
            case 2:
                mockPlanOptionList.add( getMockPlanOption( 1, false ) );
                mockPlanOptionList.add( getMockPlanOption( 2, true ) );
                break;
            case 3:
                mockPlanOptionList.add( getMockPlanOption( 1, true ) );
                break;
            default:
                mockPlanOptionList.add( getMockPlanOption( 1, true ) );
                mockPlanOptionList.add( getMockPlanOption( 2, false ) );
                break;
        }

        mockPlan.planOptions = mockPlanOptionList;
        return mockPlan;
    }

    /**
     * Options 1 and 2 are active "G" options with distinct Google Play subscription ids; any other
     * id returns an empty PlanOption and ignores isDefault.
     */
    public static SubscriptionPlan.PlanOption getMockPlanOption( int optionId, boolean isDefault )
    {
        SubscriptionPlan.PlanOption mockPlanOption = new SubscriptionPlan.PlanOption();
        switch ( optionId )
        {
            case 1:
                mockPlanOption.id = optionId;
                mockPlanOption.defaultOption = isDefault;
                mockPlanOption.type = "G";
                mockPlanOption.active = true;
                mockPlanOption.googlePlayDetails = new SubscriptionPlan.PlanOption.GooglePlayDetails();


                mockPlanOption.googlePlayDetails.subscription = new SubscriptionPlan.PlanOption.GooglePlayDetails.Subscription();
                mockPlanOption.googlePlayDetails.subscription.id = "test_sub_1";
                break;
            case 2:
                mockPlanOption.id = optionId;
                mockPlanOption.defaultOption = isDefault;
                mockPlanOption.type = "G";
                mockPlanOption.active = true;
                mockPlanOption.googlePlayDetails = new SubscriptionPlan.PlanOption.GooglePlayDetails();


                mockPlanOption.googlePlayDetails.subscription = new SubscriptionPlan.PlanOption.GooglePlayDetails.Subscription();
                mockPlanOption.googlePlayDetails.subscription.id = "test_sub_yearly_1";
                break;
            default:
                break;
        }

        return mockPlanOption;
    }

    /**
     * Both branches go through onBaseSuccess with the same placeholder header and URL; only the
     * status and body differ: 200 with an empty body, or 400 with a JSON errors array.
     */
    public static void getMockPrevalidationResponse( Context context,
                                                     CustomHttpResponseHandler responseHandler )
    {
        if ( mockPrevalidationIsSuccess )
        {
            final Headers.Builder headersMockBuilder = new Headers.Builder();
            headersMockBuilder.add( "Header", "mock data" );
            responseHandler.onBaseSuccess( context, 200, headersMockBuilder.build(), "", "https://mobileapi.example/v3.1.0/" );
        }
        else
        {
            final Headers.Builder headersMockBuilder = new Headers.Builder();
            headersMockBuilder.add( "Header", "mock data" );
            responseHandler.onBaseSuccess( context, 400, headersMockBuilder.build(), "{\"errors\": [\"[name of field] is required.\" ]}", "https://mobileapi.example/v3.1.0/" );
        }
    }
}
