/*
 * Wraps the single ScheduledPost read from the data key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ScheduledPost;

public class ScheduledPostCreateResponse {

    public ScheduledPost data;

}
