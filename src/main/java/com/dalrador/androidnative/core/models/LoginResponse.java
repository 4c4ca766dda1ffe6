/*
 * Login result holding the memberships returned for the user.
 */
package com.dalrador.androidnative.core.models;

public class LoginResponse {

    public DalradorMembership[] memberships;
}
