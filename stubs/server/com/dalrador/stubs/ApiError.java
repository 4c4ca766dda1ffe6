package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An error answer: the HTTP status and the JSON body in the shapes the app's handlers parse.
 */
public class ApiError extends RuntimeException {

    public final int status;
    public final JsonElement body;

    public ApiError(int status, JsonElement body) {
        super(status + " " + body);
        this.status = status;
        this.body = body;
    }

    /** {"errors": ["message"]}, the form of SubscriptionPlanErrorResponse and the mocked 400s. */
    public static ApiError of(int status, String message) {
        JsonArray errors = new JsonArray();
        errors.add(message);
        return new ApiError(status, Json.obj("errors", errors));
    }

    /** {"errors": [{"status", "code", "title", "detail"}]}, read by CustomHttpResponseHandler on 401. */
    public static ApiError coded(int status, String code, String detail) {
        JsonArray errors = new JsonArray();
        errors.add(Json.obj("status", status, "code", code, "title", code, "detail", detail, "message", detail));
        return new ApiError(status, Json.obj("errors", errors));
    }

    /** {"errors": {"field": ["message"]}}, the field errors of the settings forms. */
    public static ApiError field(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject errors = new JsonObject();
        errors.add(field, messages);
        return new ApiError(400, Json.obj("errors", errors));
    }

    public static ApiError invalidGrant(String detail) {
        return coded(401, "invalid_grant", detail);
    }

    public static ApiError forbidden() {
        return of(403, "You do not have permission to perform this action.");
    }

    public static ApiError notFound() {
        return of(404, "Not found.");
    }

    public static ApiError required(String field) {
        return field(field, "This field is required.");
    }
}
