package com.raltalor.purple.android.kiosk.purple.model;

import org.simpleframework.xml.transform.Transform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates of the kiosk XML with one date pattern. A format is made per call,
 * because SimpleDateFormat is not thread-safe.
 */
public class DateFormatTransform implements Transform<Date> {

    private final String pattern;

    public DateFormatTransform(final String pattern) {
        this.pattern = pattern;
    }

    @Override
    public Date read(final String value) throws Exception {
        return new SimpleDateFormat(pattern, Locale.US).parse(value);
    }

    @Override
    public String write(final Date value) throws Exception {
        return new SimpleDateFormat(pattern, Locale.US).format(value);
    }
}
