/*
 * Per-field message lists for an email change, with confirm_email mapped to confirmEmail.
 */
package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginUpdateEmailResponse {

    public Errors errors;

    public class Errors {

        public List<String> email;
        @SerializedName("confirm_email")
        public List<String> confirmEmail;

    }

}
