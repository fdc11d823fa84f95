package com.raltalor.purple.android.content;

import java.io.IOException;

/**
 * The server refused the content (HTTP 403).
 */
public class ForbiddenException extends IOException {

    public ForbiddenException() {
        super("Forbidden (HTTP 403)");
    }
}
