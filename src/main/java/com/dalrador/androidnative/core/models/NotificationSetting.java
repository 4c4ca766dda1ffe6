/*
 * Holds one notification option: nullable push, email and system flags, a label, an optional
 * header, and an isCustom marker that can only be read through isCustom(). Each shorter
 * constructor delegates to the five-argument one, with header defaulting to null and isCustom to
 * false. None of the constructors sets system.
 */
package com.dalrador.androidnative.core.models;

public class NotificationSetting {
    public Boolean push;
    public Boolean email;
    public Boolean system;
    public String label = "";
    public String header;
    private boolean isCustom = false;

    public NotificationSetting(Boolean push, Boolean email, String header, String label, boolean isCustom) {
        this.push = push;
        this.email = email;
        this.header = header;
        this.label = label;
        this.isCustom = isCustom;
    }

    public NotificationSetting(Boolean push, Boolean email, String header, String label) {
        this(push, email, header, label, false);
    }

    public NotificationSetting(Boolean push, Boolean email, String label, boolean isCustom) {
        this(push, email, null, label, isCustom);
    }

    public NotificationSetting(Boolean push, Boolean email, String label) {
        this(push, email, null, label, false);
    }

    public boolean isCustom() {
        return isCustom;
    }
}
