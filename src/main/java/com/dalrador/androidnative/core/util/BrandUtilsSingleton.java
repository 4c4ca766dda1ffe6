/*
 * Keeps one lazily created instance that forwards brand checks and the sign-in, raffle and
 * registration launches to BrandUtils, always passing its stored Context.
 */
package com.dalrador.androidnative.core.util;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;

public class BrandUtilsSingleton
{
    /**
     * Shared by all callers: the app context at creation, later replaced by whatever
     * getInstance(Context) receives.
     */
    private Context mContext;

    private BrandUtilsSingleton()
    {
        mContext = Dalrador.getAppContext();
    }

    public static BrandUtilsSingleton getInstance()
    {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Changes the context of the one shared instance, so every later call through either
     * getInstance uses it.
     */
    @Deprecated
    public static BrandUtilsSingleton getInstance( Context context )
    {
        SingletonHelper.INSTANCE.setContext( context );
        return SingletonHelper.INSTANCE;
    }

    private void setContext( Context context )
    {
        mContext = context;
    }

    public boolean isBuckeyeReport()
    {
        return BrandUtils.isBuckeyeReport( mContext );
    }

    public boolean isWooWooWorld()
    {
        return BrandUtils.isWooWooWorld( mContext );
    }

    public boolean isLiverpool()
    {
        return BrandUtils.isLiverpool( mContext );
    }

    public boolean isPerfectGame()
    {
        return BrandUtils.isPerfectGame( mContext );
    }

    public void openSignInFlow( Intent successAction )
    {
        BrandUtils.openSignInFlow( mContext, successAction );
    }

    public void validateRaffleLocaleSet( Intent clickThroughIntent )
    {
        BrandUtils.validateRaffleLocaleSet( mContext, clickThroughIntent );
    }

    public void openSignInFlow( Context context, Intent successAction )
    {
        BrandUtils.openSignInFlow( mContext, successAction );
    }

    public void openRegistrationFlow( Context context, Intent successAction )
    {
        BrandUtils.openRegistrationFlow( mContext, successAction );
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHelper is first touched, which the JVM does
     * once and thread-safely, so Dalrador.getAppContext() must be ready by the first getInstance
     * call.
     */
    private static class SingletonHelper
    {
        private static final BrandUtilsSingleton INSTANCE = new BrandUtilsSingleton();
    }
}
