/*
 * Checked exception that keeps the required and available byte counts for handlers. The message
 * embeds both, e.g. "Not enough space: 500 bytes required, 200 available".
 */
package com.raltalor.purple.android.content;

/**
 * The storage has less free space than the download needs.
 */
public class NotEnoughSpaceException extends Exception {

    private final long required;
    private final long available;

    public NotEnoughSpaceException(final long required, final long available) {
        super(String.format("Not enough space: %d bytes required, %d available", required, available));
        this.required = required;
        this.available = available;
    }

    public long getRequired() {
        return required;
    }

    public long getAvailable() {
        return available;
    }
}
