/*
 * Wraps a single Checkin read from the data key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Checkin;

public class CheckinCreateResponse {

    public Checkin data;

}
