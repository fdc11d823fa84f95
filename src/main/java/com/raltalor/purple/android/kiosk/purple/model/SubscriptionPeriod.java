package com.raltalor.purple.android.kiosk.purple.model;

/**
 * The period of a subscription, written as an ISO-8601 period in the kiosk XML and the database
 * (for example "P1M").
 */
public enum SubscriptionPeriod {
    SEVEN_DAYS("P7D", 7f / 365f),
    ONE_MONTH("P1M", 1f / 12f),
    TWO_MONTHS("P2M", 2f / 12f),
    THREE_MONTHS("P3M", 3f / 12f),
    SIX_MONTHS("P6M", 6f / 12f),
    ONE_YEAR("P1Y", 1f);

    private final String value;

    private final float fractionOfYear;

    SubscriptionPeriod(final String value, final float fractionOfYear) {
        this.value = value;
        this.fractionOfYear = fractionOfYear;
    }

    public String getValue() {
        return value;
    }

    public float getFractionOfYear() {
        return fractionOfYear;
    }

    /**
     * Null for null or an unknown value.
     */
    public static SubscriptionPeriod fromValue(final String value) {
        for (final SubscriptionPeriod period : values()) {
            if (period.value.equals(value)) {
                return period;
            }
        }
        return null;
    }
}
