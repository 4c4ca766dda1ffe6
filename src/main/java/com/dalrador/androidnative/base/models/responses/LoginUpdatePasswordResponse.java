/*
 * Per-field message lists for the two password entries, keyed password1 and password2.
 */
package com.dalrador.androidnative.base.models.responses;

import java.util.List;

public class LoginUpdatePasswordResponse {

    public Errors errors;

    public class Errors {

        public List<String> password1;
        public List<String> password2;

    }

}
