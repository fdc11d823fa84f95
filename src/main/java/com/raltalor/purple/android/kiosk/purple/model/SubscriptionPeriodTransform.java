/*
 * Maps subscription periods to and from XML attribute text for Simple XML, through
 * SubscriptionPeriod.fromValue and getValue, so "P1M" reads as ONE_MONTH and writes back as "P1M".
 */
package com.raltalor.purple.android.kiosk.purple.model;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads and writes a SubscriptionPeriod as its ISO-8601 period text.
 */
public class SubscriptionPeriodTransform implements Transform<SubscriptionPeriod> {

    @Override
    public SubscriptionPeriod read(final String value) throws Exception {
        final SubscriptionPeriod period = SubscriptionPeriod.fromValue(value);
        // Unknown text such as "P4W" fails the read instead of leaving a null period.
        if (period == null) {
            throw new IllegalArgumentException("Unknown subscription period: " + value);
        }
        return period;
    }

    @Override
    public String write(final SubscriptionPeriod value) throws Exception {
        return value.getValue();
    }
}
