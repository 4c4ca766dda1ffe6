/*
 * Each default method looks up the application first and throws Resources.NotFoundException if it
 * is null, so no resource call runs without a context.
 */
package com.dalrador.androidnative.core.interfaces;

import android.app.Application;
import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dalrador.androidnative.core.Dalrador;

/**
 * Lets non-Android classes read resources through the application context from
 * Dalrador.getAppContext.
 */
public interface ResourceAccessInterface {
    /**
     * The cast throws ClassCastException if the stored context is not an Application, while a null
     * context passes through as null.
     */
    default Application getApplication() {
        return (Application) Dalrador.getAppContext();
    }

    default String getString(@StringRes int id) throws Resources.NotFoundException {
        // A null application is reported as Resources.NotFoundException, the same type a missing
        // id raises, rather than as a NullPointerException.
        if (getApplication() == null) throw new Resources.NotFoundException();
        return getApplication().getResources().getString(id);
    }

    default String getString(@StringRes int id, Object... formatArgs) throws Resources.NotFoundException {
        if (getApplication() == null) throw new Resources.NotFoundException();
        return getApplication().getResources().getString(id, formatArgs);
    }

    @Deprecated
    default int getColor(@ColorRes int id) throws Resources.NotFoundException {
        if (getApplication() == null) throw new Resources.NotFoundException();
        // ContextCompat.getColor resolves the color against the application context's own theme.
        return ContextCompat.getColor(getApplication(), id);
    }

    default int getColor(@ColorRes int id, Resources.Theme theme) throws Resources.NotFoundException {
        if (getApplication() == null) throw new Resources.NotFoundException();
        // Resources.getColor with an explicit theme needs API level 23 or later.
        return getApplication().getResources().getColor(id, theme);
    }
}
