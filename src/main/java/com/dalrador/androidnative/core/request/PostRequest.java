package com.dalrador.androidnative.core.request;

import java.util.Map;

/**
 * Class that represents a POST request to the server.
 */
public class PostRequest extends BaseRequest {

//region Constructor
    public PostRequest(String endpoint, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
        // The map and handler are stored by reference, so later changes the caller makes to params
        // are seen by this request.
        this.endpoint = endpoint;
        this.params = params;
        this.responseHandler = responseHandler;
    }
//endregion

//region BaseRequest Methods

    @Override
    public int getType() {
        // REQUEST_TYPE_POST has no initializer, so this returns 0. Code that checks the type must
        // treat 0 as POST.
        return REQUEST_TYPE_POST;
    }
//endregion

//region Public Members
    /** Full address to call **/
    public String endpoint;
    /** List of parameters passed via POST **/
    public Map<String, Object> params;
    /** Response handler that is processed when the server returns a response from the request **/
    public CustomHttpResponseHandler responseHandler;
//endregion
}
