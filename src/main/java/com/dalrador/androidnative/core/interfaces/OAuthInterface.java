/*
 * Reports an OAuth login result: an access token on success, or a user id and status code on
 * failure.
 */
package com.dalrador.androidnative.core.interfaces;

public interface OAuthInterface {
    void onOAuthLoginSuccess(String accessToken);
    void onOAuthLoginFailure(String userId, int statusCode);
}
