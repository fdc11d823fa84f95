/*
 * Maps table-of-contents styles to and from XML attribute text for Simple XML, through
 * TocStyle.fromValue and getValue, so "grid" reads as GRID.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads and writes a TocStyle as its XML value.
 */
public class TocStyleTransform implements Transform<TocStyle> {

    @Override
    public TocStyle read(final String value) throws Exception {
        final TocStyle style = TocStyle.fromValue(value);
        // Other text, such as "tiles", fails the read instead of giving null.
        if (style == null) {
            throw new IllegalArgumentException("Unknown toc style: " + value);
        }
        return style;
    }

    @Override
    public String write(final TocStyle value) throws Exception {
        return value.getValue();
    }
}
