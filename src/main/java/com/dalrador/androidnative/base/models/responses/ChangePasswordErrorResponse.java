package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Errors for a password change.
 */
public class ChangePasswordErrorResponse {

    public Errors errors;

    public class Errors {

        /**
         * old_password comes as an array of messages, while the two new password keys are read as
         * single strings.
         */
        @SerializedName("old_password")
        public String[] currentPassword;

        @SerializedName("new_password1")
        public String newPassword;

        @SerializedName("new_password2")
        public String retypePassword;

    }

}
