/*
 * Finds the Activity behind a Context by unwrapping ContextThemeWrapper base contexts until one
 * matches; anything else, including null or an application context, yields null.
 */
package com.dalrador.androidnative.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;

public class ContextUtils
{
    private ContextUtils()
    {
        throw new InstantiationError( "Instances of this class are not allowed." );
    }

    /**
     * A plain Activity that is not an AppCompatActivity is still a ContextThemeWrapper, so the
     * search continues into its base context.
     */
    public static AppCompatActivity findAppCompatActivity( Context context )
    {
        if ( context instanceof AppCompatActivity )
        {
            return (AppCompatActivity)context;
        }
        else if ( context instanceof ContextThemeWrapper )
        {
            // Tries the immediate base first; a ClassCastException means it is not the wanted
            // type, and the search recurses into it.
            try
            {
                return (AppCompatActivity)( (ContextThemeWrapper)context ).getBaseContext();
            }
            catch ( ClassCastException ignored )
            {
            }

            // Recursion ends at the first context that is neither the wanted type nor a
            // ContextThemeWrapper, such as a plain ContextWrapper.
            return findAppCompatActivity( ( (ContextThemeWrapper)context ).getBaseContext() );
        }

        return null;
    }

    public static Activity findActivity( Context context )
    {
        if ( context instanceof Activity )
        {
            return (Activity)context;
        }
        else if ( context instanceof ContextThemeWrapper )
        {
            try
            {
                return (Activity)( (ContextThemeWrapper)context ).getBaseContext();
            }
            catch ( ClassCastException ignored )
            {
            }

            return findActivity( ( (ContextThemeWrapper)context ).getBaseContext() );
        }

        return null;
    }
}
