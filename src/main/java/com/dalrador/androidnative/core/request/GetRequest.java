package com.dalrador.androidnative.core.request;

import java.util.Map;

/**
 * Class that represents a GET request to the server.
 */
public class GetRequest extends BaseRequest {

//region Constructor
    public GetRequest(String endpoint, Map<String, Object> params, CustomHttpResponseHandler responseHandler) {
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
        // REQUEST_TYPE_GET is a non-final static set to 1, so any code that reassigns it changes
        // what every GetRequest reports.
        return REQUEST_TYPE_GET;
    }
//endregion

//region Public Members
    /** Full address to call **/
    public String endpoint;
    /** List of parameters passed via GET **/
    public Map<String, Object> params;
    /** Response handler that is processed when the server returns a response from the request **/
    public CustomHttpResponseHandler responseHandler;
//endregion
}
