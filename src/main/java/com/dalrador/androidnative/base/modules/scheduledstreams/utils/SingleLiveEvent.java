package com.dalrador.androidnative.base.modules.scheduledstreams.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData class that can be used for a only being consumed once. An example is a message displayed on a snackbar.
 * This class fulfills that requirement and prevents a message from being shown more then once.
 * @param <T> The type of the data that is passed.
 */
@SuppressWarnings({"RedundantSuppression", "unused"})
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    // setValue sets this flag and the first delivery clears it. With several observers, only one
    // receives each value.
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        hasActiveObservers();

        // A wrapper is what gets registered. Removing the original observer by identity will not
        // find it.
        super.observe(owner, t -> {
            // Compare pending to true, if true set pending to false and inform observer.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public void setValue(T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @SuppressWarnings("unused")
    public void call() {
        // A null value is still delivered, because setValue sets the pending flag.
        setValue(null);
    }
}
