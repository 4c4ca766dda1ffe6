/*
 * Wraps the Group read from the data key of a cover photo update.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Group;

public class GroupCoverPhotoUpdateResponse {

    public Group data;

}
