package com.raltalor.purple.android.app.purple.feedback;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.raltalor.purple.android.app.purple.R;

import java.util.Arrays;

import io.reactivex.Observable;

/**
 * The feedback e-mail: recipients and subject from the app's resources, and a body that leaves
 * room for the user's text above the app version and the device.
 */
public class FeedbackProvider {

    private final Application application;

    public FeedbackProvider(final Application application) {
        this.application = application;
    }

    public Observable<FeedbackEmail> getFeedbackEmail() {
        return Observable.fromCallable(() -> {
            final Resources resources = application.getResources();
            return new FeedbackEmail(new FeedbackEmailData(
                    Arrays.asList(resources.getStringArray(R.array.feedback_email_to)),
                    Arrays.asList(resources.getStringArray(R.array.feedback_email_cc)),
                    Arrays.asList(resources.getStringArray(R.array.feedback_email_bcc))));
        });
    }

    public Observable<String> getSubject() {
        return Observable.fromCallable(() -> application.getString(R.string.feedback_email_subject, application.getString(R.string.app_name)));
    }

    public Observable<String> getBody() {
        return Observable.fromCallable(() -> application.getString(R.string.feedback_email_body,
                application.getString(R.string.app_name), versionName(), Build.MANUFACTURER + " " + Build.MODEL,
                Build.VERSION.RELEASE));
    }

    private String versionName() {
        try {
            final String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
