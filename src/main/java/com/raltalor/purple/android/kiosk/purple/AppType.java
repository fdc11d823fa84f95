package com.raltalor.purple.android.kiosk.purple;

/**
 * Kind of app: a kiosk of publications, or an app built around one issue.
 */
public enum AppType {
    KIOSK,
    SINGLE_ISSUE;

    /**
     * Parses the value of the string resource app_type ("kiosk", "single_issue"), ignoring case;
     * anything else is a kiosk.
     */
    public static AppType fromString(final String value) {
        for (final AppType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return KIOSK;
    }
}
