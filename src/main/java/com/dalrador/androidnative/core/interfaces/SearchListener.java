/*
 * Declares search callbacks: results as one String on success, or a failure notice.
 */
package com.dalrador.androidnative.core.interfaces;

public interface SearchListener {
    void onSuccess(String results);
    void onFailureCompletion();
}
