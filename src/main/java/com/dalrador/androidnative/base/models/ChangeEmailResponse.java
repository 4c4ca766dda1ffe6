/*
 * Gson maps the JSON key email onto the currentEmail field.
 */
package com.dalrador.androidnative.base.models;

import com.google.gson.annotations.SerializedName;

public class ChangeEmailResponse {

    @SerializedName("email")
    public String currentEmail;

}
