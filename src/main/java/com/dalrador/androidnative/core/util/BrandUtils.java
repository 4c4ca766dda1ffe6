package com.dalrador.androidnative.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.Membership;

/**
 * Brand checks compare the app's package name, so each check holds for exactly one build flavor.
 */
public class BrandUtils
{
    private BrandUtils()
    {
        throw new InstantiationError( "Instances of this class are not allowed." );
    }

    public static boolean isDalrador( Context context )
    {
        return context.getPackageName().equals( "com.dalrador.mobile" );
    }

    public static boolean isBuckeyeReport( Context context )
    {
        return context.getPackageName().equals( "com.dalrador.buckeye.scoop" );
    }

    public static boolean isWooWooWorld( Context context )
    {
        return context.getPackageName().equals( "com.dalrador.woowoo" );
    }

    /**
     * The app id check runs first, so a build with that app id counts as this brand whatever its
     * package name.
     */
    public static boolean isLiverpool( Context context )
    {
        if ( ModuleUtils.getAppId( context ).equals( "liverpoolfc.lfcmnc" ) )
        {
            return true;

        } else
            {
                return context.getPackageName().equals( "com.dalrador.liverpool" );
            }
    }

    /**
     * This also logs through DLog on every call, including each profile intent lookup.
     */
    public static boolean isPerfectGame( Context context )
    {
        boolean result = context.getPackageName().equals( "com.dalrador.perfectgame" );
        DLog.d( "isPerfectGame: " + result );
        return result;
    }



    /**
     * Opens the sign in flow.
     *
     * @param  context  The context. Use app context if this will be a fire and forget sort of method
     *                  call.
     * @param  signInCompleteIntent  Intent to be passed to the target activity.
     */
    public static void openSignInFlow( Context context,
                                       Intent signInCompleteIntent )
    {
        if ( ModuleUtils.isModuleLoaded( context, ModuleTypes.LOGIN ) )
        {
            Intent signInIntent = new Intent( Intent.ACTION_VIEW );

            // Activities are targeted by class name, so renaming one breaks this only at runtime.
            if ( isLiverpool( context ) )
            {
                signInIntent.setComponent( new ComponentName( context,
                        "com.liverpoolfc.lfcnowapp.modules.login.LoginActivity" ) );
            }
            else
                {
                    signInIntent.setComponent( new ComponentName( context,
                            "com.dalrador.androidnative.home.activities.LoginActivity" ) );
                }

            if ( signInCompleteIntent != null )
            {
                // On this brand the completion intent gets FLAG_ACTIVITY_CLEAR_TOP before it is
                // attached, so the intent passed in is modified.
                if ( isLiverpool( context ) )
                {
                    signInCompleteIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    signInIntent.putExtra( "pending_intent", signInCompleteIntent );
                }
                //  Add the complete intent to the new intent so it can be passed along.
                else
                    {
                        signInIntent.putExtra( "pending_intent", signInCompleteIntent );
                    }

            }
            // The target activity reads this flag to know it was opened as a modal.
            signInIntent.putExtra( "login_is_modal", true );
            if ( !( context instanceof Activity ) )
            {
                signInIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            }
            context.startActivity( signInIntent );
        }
    }

    /**
     * On the one brand a local broadcast carries the intent to its receiver; on the others the
     * intent is started at once.
     */
    public static void validateRaffleLocaleSet( Context context,
                                                Intent clickThroughIntent )
    {
        if ( isLiverpool( context ) )
        {
            //  TODO This should not contain "lfc".
            Intent localeValidationIntent = new Intent( "com.dalrador.lfc.raffles.validate.locale.set" );
            localeValidationIntent.putExtra( "pending_intent", clickThroughIntent );
            LocalBroadcastManager.getInstance( context ).sendBroadcast( localeValidationIntent );
        }
        //  Other flavors open the intent directly.
        else
            {
                context.startActivity( clickThroughIntent );
            }
    }

    /**
     * Opens the registration flow.
     *
     * @param  context  The context. Use app context if this will be a fire and forget sort of method
     *                  call.
     * @param  registrationCompleteIntent  Intent to be passed on to the target activity.
     */
    public static void openRegistrationFlow( Context context,
                                             Intent registrationCompleteIntent )
    {
        if ( ModuleUtils.isModuleLoaded( context, ModuleTypes.LOGIN ) )
        {
            Intent registrationIntent = new Intent( Intent.ACTION_VIEW );

            if ( isLiverpool( context ) )
            {
                registrationIntent.setComponent( new ComponentName( context,
                        "com.liverpoolfc.lfcnowapp.modules.registration.RegistrationActivity" ) );
            }
            //  Dalrador version.
            else
                {
                    registrationIntent.setComponent( new ComponentName( context,
                            "com.dalrador.androidnative.home.activities.RegistrationActivity" ) );
                }

            if ( registrationCompleteIntent != null )
            {
                if ( isLiverpool( context ) )
                {
                    registrationCompleteIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    registrationIntent.putExtra( "pending_intent", registrationCompleteIntent );
                }
                //  Add the complete intent to the new intent so it can be passed along.
                else
                    {
                        registrationIntent.putExtra( "pending_intent", registrationCompleteIntent );
                    }

            }
            registrationIntent.putExtra( "registration_is_modal", true );
            if ( !( context instanceof Activity ) )
            {
                registrationIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            }
            context.startActivity( registrationIntent );
        }
    }

    /**
     * Launches the profile activity. If this is the logged in user 'me' will be shown.
     *
     * @param  context  The context
     * @param  membershipData  The membership data
     */
    public static void openProfile( Context context,
                                    Membership membershipData )
    {
        if ( ModuleUtils.isModuleLoaded( context, ModuleTypes.PROFILE ) )
        {
            Intent i;

            // The check compares ids with the signed-in member's id to pick the public or the
            // personal profile.
            if ( membershipData != null &&
                    membershipData.id != Dalrador.getMembershipId() )
            {
                i = getPublicProfileIntent( context );
            }
            else
                {
                    i = getPersonalProfileIntent( context );
                }

            String dataString = Dalrador.mGson.toJson( membershipData );
            i.putExtra( "data", dataString );
            context.startActivity( i );
        }
    }

    /**
     * Launches the profile activity. If this is the logged in user 'me' will be shown.
     *
     * @param  context  The context
     * @param  membershipId  The membership id.
     */
    public static void openProfile( Context context,
                                    int membershipId )
    {
        if ( ModuleUtils.isModuleLoaded( context, ModuleTypes.PROFILE ) )
        {
            Intent i;

            if ( membershipId != Dalrador.getMembershipId() )
            {
                i = getPublicProfileIntent( context );
            }
            else
                {
                    i = getPersonalProfileIntent( context );
                }

            i.putExtra( "id", membershipId );
            context.startActivity( i );
        }
    }

    /**
     * Launches the public profile activity.
     *
     * @param  context  The context
     * @param  membershipData  The membership data
     */
    public static void openPublicProfile( Context context,
                                          Membership membershipData )
    {
        if ( ModuleUtils.isModuleLoaded( context, ModuleTypes.PROFILE ) )
        {
            Intent i = getPublicProfileIntent( context );

            if ( membershipData != null )
            {
                // This serializes the given membershipData for the target activity.
                String dataString = Dalrador.mGson.toJson( membershipData );
                i.putExtra( "data", dataString );
            }

            context.startActivity( i );
        }

    }

    public static Intent getPersonalProfileIntent( Context context )
    {
        Intent profileIntent;

        profileIntent = new Intent( Intent.ACTION_VIEW );

        if ( isLiverpool( context ) )
        {
            profileIntent.setComponent(
                    new ComponentName( context,
                            "com.dalrador.androidnative.base.modules.lfc.profile.activities.PersonalProfileActivity" ) );
        }

        else if ( isPerfectGame( context ) )
        {
            profileIntent.setComponent(
                    new ComponentName( context,
                            "com.dalrador.androidnative.profile.activities.PGPlayerProfileActivity" ) );
        }
        else
            {
                profileIntent.setComponent(
                        new ComponentName( context,
                                "com.dalrador.androidnative.profile.activities.ProfileActivity" ) );
            }

        return profileIntent;
    }

    public static Intent getPublicProfileIntent( Context context )
    {
        Intent profileIntent;

        profileIntent = new Intent( Intent.ACTION_VIEW );

        if ( isLiverpool( context ) )
        {
            profileIntent.setComponent(
                    new ComponentName( context,
                            "com.dalrador.androidnative.base.modules.lfc.profile.activities.PublicProfileActivity" ) );
        }

        //  the current Perfect Game profile activity can handle both public and private profiles.
        else if ( isPerfectGame( context ) )
        {
            profileIntent.setComponent(
                    new ComponentName( context,
                            "com.dalrador.androidnative.profile.activities.PGPlayerProfileActivity" ) );
        }

        else
            {
                profileIntent.setComponent(
                        new ComponentName( context,
                                "com.dalrador.androidnative.profile.activities.ProfileActivity" ) );
            }

        return profileIntent;
    }
}
