/*
 * Wraps the Membership read from the data key after an account update.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Membership;

public class AccountInformationUpdateResponse {

    public Membership data;

}
