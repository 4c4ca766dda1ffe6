package com.dalrador.androidnative.core.interfaces;

/**
 * Lets a host wait until a fragment has finished loading before showing it.
 */
public interface FragmentInitializationCompleteListener {
    /**
     * A method which is called when
     * a fragment has completed pre-processing
     * (for example, loading data from the server)
     * before the fragment is presented on the screen.
     */
    void onInitializationComplete();
}
