/*
 * Gson model for password-change failures, with messages grouped per field under errors.
 */
package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordErrorResponse {

    public Errors errors;

    public class Errors {

        /**
         * Each key comes as an array of messages.
         */
        @SerializedName("old_password")
        public String[] currentPassword;

        /**
         * Maps the numbered new_password1 and new_password2 keys onto distinct Java names for the
         * new entry and its retype.
         */
        @SerializedName("new_password1")
        public String[] newPassword;

        @SerializedName("new_password2")
        public String[] retypePassword;

    }

}
