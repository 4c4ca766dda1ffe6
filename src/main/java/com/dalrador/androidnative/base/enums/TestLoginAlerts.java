/*
 * Maps each login test alert to its string key; toString returns the key and fromString finds the
 * constant for one.
 */
package com.dalrador.androidnative.base.enums;

/**
 * Enums that represent the test alert dialogs on login
 */
public enum TestLoginAlerts {
    EMAIL("test_alert_email"),
    PASSWORD("test_alert_password"),
    PROMPT_PASSWORD("test_prompt_password"),
    UPGRADE_OPTIONAL("test_alert_upgrade_optional"),
    UPGRADE_MANDATORY("test_alert_upgrade_mandatory");

    private final String mFieldKey;

    TestLoginAlerts(String field) {
        mFieldKey = field;
    }

    @Override
    public String toString() {
        return mFieldKey;
    }

    /**
     * Exact, case-sensitive scan: test_prompt_password gives PROMPT_PASSWORD, and any other
     * string, or null, gives null.
     */
    public static TestLoginAlerts fromString(String key) {
        for (TestLoginAlerts testLoginAlerts : TestLoginAlerts.values()) {
            if (testLoginAlerts.mFieldKey.equals(key)) {
                return testLoginAlerts;
            }
        }

        return null;
    }
}
