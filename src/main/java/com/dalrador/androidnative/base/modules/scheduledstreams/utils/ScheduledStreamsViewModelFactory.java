/*
 * Builds the scheduled-stream create and edit view models, passing each the context and Bundle
 * given at construction so their constructors can take arguments.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels.ScheduledStreamFragmentCreateViewModel;
import com.dalrador.androidnative.base.modules.scheduledstreams.fragments.viewmodels.ScheduledStreamFragmentEditViewModel;

public class ScheduledStreamsViewModelFactory implements ViewModelProvider.Factory {

    private Context mApplication;
    private Bundle mBundle;

    public ScheduledStreamsViewModelFactory(Context application, Bundle bundle) {
        mApplication = application;
        mBundle = bundle;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {

        // Matches the exact requested class, so subclasses do not match. Each call builds a new
        // instance, and any other class gets null.
        if (modelClass == ScheduledStreamFragmentEditViewModel.class) {
            return (T) new ScheduledStreamFragmentEditViewModel(mApplication, mBundle);
        }
        else if (modelClass == ScheduledStreamFragmentCreateViewModel.class ) {
            return (T) new ScheduledStreamFragmentCreateViewModel(mApplication, mBundle);
        }

        return null;
    }
}
