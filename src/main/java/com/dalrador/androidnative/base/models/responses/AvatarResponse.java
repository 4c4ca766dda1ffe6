/*
 * Wraps one Avatar object read from the avatar key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Avatar;

public class AvatarResponse {

    public Avatar avatar;

}
