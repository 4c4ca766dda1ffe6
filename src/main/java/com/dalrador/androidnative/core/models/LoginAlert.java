/*
 * Alert raised at login: id, type and message text.
 */
package com.dalrador.androidnative.core.models;

public class LoginAlert {
    public String id;
    public String type;
    public String message;
}
