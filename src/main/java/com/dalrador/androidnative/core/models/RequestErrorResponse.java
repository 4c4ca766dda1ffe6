/*
 * Pairs an int stringRef with a showError flag, both set at construction.
 */
package com.dalrador.androidnative.core.models;

public class RequestErrorResponse {
    public int stringRef;
    public boolean showError;

    public RequestErrorResponse(int stringRef, boolean showError){
        this.stringRef = stringRef;
        this.showError = showError;
    }
}
