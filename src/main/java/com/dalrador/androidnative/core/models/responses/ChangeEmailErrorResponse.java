package com.dalrador.androidnative.core.models.responses;

import java.util.List;

/**
 * The response model for when the change email endpoint returns errors
 * when being called.
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class ChangeEmailErrorResponse {

    // Left null when the body has no "errors" object.
    public Errors errors;

    // Inner (non-static) class. Gson builds it without the outer instance.
    public class Errors {
        /**
         * One message per failed email check. Left null when there are no email errors.
         */
        public List<String> email;
    }
}
