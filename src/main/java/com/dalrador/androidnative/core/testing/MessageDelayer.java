/*
 * Simulates slow work in tests: processMessage posts the message back to a DelayerCallback after
 * DELAY_MILLIS on the calling thread's Looper, and flips a SimpleIdlingResource so a test can wait
 * for it.
 */
package com.dalrador.androidnative.core.testing;

import android.os.Handler;

/**
 * This delayer class is for testing specifically. It can take the message string and return results
 * after a certain amount of time.
 */
public class MessageDelayer
{
    private static final int DELAY_MILLIS = 3000;

    public interface DelayerCallback
    {
        void onDone(String results);
    }

    public static void processMessage( final String message,
                                       final DelayerCallback callback,
                                       final SimpleIdlingResource idlingResource )
    {
        if ( idlingResource != null )
        {
            // A "Starting" message only marks the resource busy; any other message schedules it to
            // go idle after the same delay.
            if ( message.equals( "Starting" ) )
            {
                idlingResource.setIdleState( false );

            } else
                {
                    new Handler().postDelayed( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            idlingResource.setIdleState( true );
                        }
                    }, DELAY_MILLIS);
                }
        }

        // Posted whether or not a resource is given; the callback receives the original message,
        // and the resource goes idle here only when a callback exists.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                if (callback != null)
                {
                    callback.onDone( message );
                    if ( idlingResource != null ) {
                        idlingResource.setIdleState( true );
                    }
                }
            }
        }, DELAY_MILLIS);
    }
}
