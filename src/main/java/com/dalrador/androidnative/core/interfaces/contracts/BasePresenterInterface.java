/*
 * Presenter contract declaring a single onDestroy teardown callback that implementers must
 * provide.
 */
package com.dalrador.androidnative.core.interfaces.contracts;

public interface BasePresenterInterface {
    public void onDestroy();
}
