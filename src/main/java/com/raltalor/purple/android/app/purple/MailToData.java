package com.raltalor.purple.android.app.purple;

import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The fields of a mailto: URI: the recipients of the address part and of the "to" field, one
 * address each, and the cc, bcc, subject and body fields, decoded. A field the URI lacks is null.
 */
public class MailToData {

    private final String[] to;

    private final String cc;

    private final String bcc;

    private final String subject;

    private final String body;

    public MailToData(final Uri uri) {
        final MailTo mailTo = MailTo.parse(uri.toString());
        // MailTo joins the address part and the "to" field into one comma separated list.
        this.to = TextUtils.isEmpty(mailTo.getTo()) ? null : mailTo.getTo().split("\\s*,\\s*");
        this.cc = mailTo.getCc();
        this.bcc = mailTo.getHeaders().get("bcc");
        this.subject = mailTo.getSubject();
        this.body = mailTo.getBody();
    }

    public String[] getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
