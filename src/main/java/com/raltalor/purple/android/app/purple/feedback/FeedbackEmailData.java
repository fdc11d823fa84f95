package com.raltalor.purple.android.app.purple.feedback;

import java.util.List;

/**
 * The recipients of the feedback e-mail; each list may be empty, none is null.
 */
public class FeedbackEmailData {

    private final List<String> to;

    private final List<String> cc;

    private final List<String> bcc;

    public FeedbackEmailData(final List<String> to, final List<String> cc, final List<String> bcc) {
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
    }

    public List<String> getTo() {
        return to;
    }

    public List<String> getCc() {
        return cc;
    }

    public List<String> getBcc() {
        return bcc;
    }
}
