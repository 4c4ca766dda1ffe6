/*
 * Error body whose errors object carries general messages as a string array under the JSON key
 * __all__.
 */
package com.dalrador.androidnative.profile.models.responses;

import com.google.gson.annotations.SerializedName;

public class LFCLinkedMembershipErrorResponse {

    public Errors errors;

    public static class Errors {

        @SerializedName("__all__")
        public String[] allErrors;
    }
}
