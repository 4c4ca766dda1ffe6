/*
 * Declares paired success and failure callbacks for a content report request.
 */
package com.dalrador.androidnative.core.interfaces;

public interface ReportContentListener {
    void onSuccess();
    void onFailure();
}
