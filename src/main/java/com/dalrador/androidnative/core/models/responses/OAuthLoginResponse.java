/*
 * Gson fills these fields from the token response. It maps the snake_case keys through
 * @SerializedName, while alerts uses its own field name as the JSON key. The rest of the login
 * data comes from LoginResponse.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.LoginAlert;
import com.dalrador.androidnative.core.models.LoginResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The response of the OAuth token endpoint: the tokens, the memberships and any login alerts.
 * Keys missing from the JSON leave the fields null (expiresIn 0).
 */
public class OAuthLoginResponse extends LoginResponse {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("expires_in")
    public long expiresIn;

    public ArrayList<LoginAlert> alerts;
}
