package com.dalrador.androidnative.core.request;

/**
 * The BaseRequest is a request object which is used to submit requests to the server.
 */
public abstract class BaseRequest {

//region Request Types
    /** Request is a GET request **/
    static int REQUEST_TYPE_GET = 1;
    /** Request is a POST request **/
    static int REQUEST_TYPE_POST;
//endregion

    BaseRequest() {
    }

    /**
     * Gets the type of the request.
     *
     * @return The type of the request.  This may indicate whether the request is a GET or POST
     * request.
     */
    public abstract int getType();
}
