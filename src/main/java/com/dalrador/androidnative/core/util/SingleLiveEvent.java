/*
 * A LiveData that hands each set value to at most one observer, once. setValue raises a pending
 * flag, and each wrapped observer must clear that flag atomically before forwarding the value.
 */
package com.dalrador.androidnative.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

  private static final String TAG = "SingleLiveEvent";
  private final AtomicBoolean mPending = new AtomicBoolean(false);

  @Override
  public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
    hasActiveObservers();

    // Observe the internal MutableLiveData
    super.observe(owner, new Observer<T>() {
      @Override
      public void onChanged(@Nullable T t) {
        // Only the first observer to win this compareAndSet gets the value. When a lifecycle
        // restart redelivers the last value, the flag is already false, so the value is skipped.
        if (mPending.compareAndSet(true, false)) {
          observer.onChanged(t);
        }
      }
    });
  }

  @Override
  public void setValue(@Nullable T t) {
    // The flag must be set before super.setValue, because that call dispatches to observers; set
    // afterwards, the dispatch would find it false and drop the value.
    mPending.set(true);
    super.setValue(t);
  }

  /**
   * Used for cases where T is Void, to make calls cleaner.
   */
  public void call() {
    setValue(null);
  }
}
