/*
 * Lists the alerts that can interrupt login, each paired with a string key through toString, and
 * fromString maps a key back to its constant.
 */
package com.dalrador.androidnative.core.enums;

public enum LoginAlerts {

    UPGRADE_MANDATORY("upgrade_mandatory"),
    UPGRADE_OPTIONAL("upgrade_optional"),
    EMAIL("email"),
    PASSWORD("password"),
    /**
     * This key is "terms", not the lowercased constant name, so look it up by key and not by name.
     */
    ACCEPT_TERMS_OF_SERVICE("terms"),
    DEVICE_NOT_REGISTERED("device_not_registered"),
    DEVICE_NOT_REGISTERED_AT_LIMIT("device_not_registered_at_limit");

    private final String mFieldKey;
    LoginAlerts(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Exact match on the key; an unknown or null key returns null, which callers must handle.
     */
    public static LoginAlerts fromString(String fieldString) {
        for(LoginAlerts field : LoginAlerts.values()) {
            if(field.toString().equals(fieldString)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mFieldKey;
    }
}
