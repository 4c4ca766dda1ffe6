/*
 * Identifies the app's feature modules as plain constants with no string keys.
 */
package com.dalrador.androidnative.core.enums;

public enum ModuleTypes {
    MESSAGES,
    STREAMING,
    FORUMS,
    LOGIN,
    HOME,
    PROFILE,
    EVENT,
    CHECKOUT,
    STORE,
    DONATIONS,
    CHECKIN
}
