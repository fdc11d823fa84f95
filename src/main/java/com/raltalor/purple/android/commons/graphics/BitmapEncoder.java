package com.raltalor.purple.android.commons.graphics;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to bytes.
 */
public final class BitmapEncoder {

    private BitmapEncoder() {
    }

    /**
     * The bitmap as a PNG file's bytes (lossless, so the quality argument is irrelevant).
     */
    public static byte[] encode(final Bitmap bitmap) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
