package com.raltalor.purple.android.content;

import java.io.IOException;

/**
 * The content has to be bought first (HTTP 402).
 */
public class PaymentRequiredException extends IOException {

    public PaymentRequiredException() {
        super("Payment required (HTTP 402)");
    }
}
