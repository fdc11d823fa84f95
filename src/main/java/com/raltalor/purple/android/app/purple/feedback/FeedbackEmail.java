package com.raltalor.purple.android.app.purple.feedback;

/**
 * The configured feedback e-mail.
 */
public class FeedbackEmail {

    private final FeedbackEmailData data;

    public FeedbackEmail(final FeedbackEmailData data) {
        this.data = data;
    }

    public FeedbackEmailData getData() {
        return data;
    }
}
