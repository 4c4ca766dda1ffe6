/*
 * Wraps the Membership read from the data key of a cover photo update.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Membership;

public class CoverPhotoUpdateResponse {

    public Membership data;

}
