/*
 * Wraps the Group read from the data key after joining.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Group;

public class GroupJoinResponse {

    public Group data;

}
