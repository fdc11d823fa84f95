/*
 * Turns action URLs into app actions. handleActionUrl tries a fixed series of patterns against the
 * URI and acts on the first match: it opens a browser, an email chooser, the dialer, one of the
 * app's screens, or a dynamic HTML resource as an embedded page or in an in-app browser. The
 * constructor registers the object with the ActionUrlManager and as activity lifecycle callbacks,
 * so creating it is enough to make it active. The lifecycle callbacks keep currentActivity set to
 * the started or resumed activity. The private helpers startActivity and openFragment fall back to
 * the application or the kiosk when that field is null.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.FragmentHostActivity;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailData;
import com.raltalor.purple.android.app.purple.feedback.FeedbackProvider;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.commons.util.IntentUtils;
import com.raltalor.purple.android.commons.util.UriUtils;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.app.purple.PhoneAppHelper;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurpleActionUrlHandler implements ActionUrlHandler, Application.ActivityLifecycleCallbacks
{
    private static final Logger LOGGER;

    static
    {
        LOGGER = LoggerFactory.getLogger(PurpleActionUrlHandler.class);
    }

    private final Application application;
    private final AppConfig appConfig;
    private final PurpleAppResourcesManager resourcesManager;
    private final FeedbackProvider feedbackProvider;
    /**
     * Set in onActivityStarted and onActivityResumed, and cleared in onActivityStopped. It is null
     * while no activity of the app is started, and every use of it below has to cope with that.
     */
    private Activity currentActivity;

    public PurpleActionUrlHandler(final Application application, final ActionUrlManager actionUrlManager, final AppConfig appConfig, final PurpleAppResourcesManager resourcesManager, final FeedbackProvider feedbackProvider)
    {
        this.application = application;
        this.appConfig = appConfig;
        this.resourcesManager = resourcesManager;
        this.feedbackProvider = feedbackProvider;
        // Because registration happens here, the handler only sees lifecycle events that come
        // after construction. An activity that is already running becomes current at its next
        // start or resume.
        application.registerActivityLifecycleCallbacks(this);
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public boolean handleActionUrl(ActionUrl actionUrl)
    {
        boolean handled;
        // Read once so that the synchronous branches all use the same activity even if a callback
        // replaces currentActivity during the call. The feedback lambda also uses this captured
        // value; the in-app browser launch further down does not.
        final Activity activity = currentActivity;
        final Uri actionUri = actionUrl.getUri();
        final String actionUriString = actionUri.toString();

        // Built here but consulted only in the last branch, after every other pattern has failed
        // to match.
        final Matcher htmlContentMatcher = PATTERN_OPEN_DYNAMIC_HTML_CONTENT.matcher(actionUriString);

        // Patterns are tried in a fixed order and the first match decides. PATTERN_WEB_URL is
        // checked first, so a URI it accepts never reaches the custom action patterns.
        if (PATTERN_WEB_URL.matcher(actionUriString).matches())
        {
            try
            {
                IntentUtils.openUrl(activity, actionUriString);
                handled = true;
            }
            catch (final ActivityNotFoundException e)
            {
                LOGGER.warn("Could not open action uri: {}", e.getMessage());
                // When no app can open the URL, the error is only logged and the URL is reported
                // as unhandled.
                handled = false;
            }
        }
        else
        {
            // A mailto URI becomes a share chooser of type message/rfc822. On success the method
            // returns at once. If no email app exists, a toast is shown and the checks below still
            // run on the same string.
            if (MailTo.isMailTo(actionUriString))
            {
                try
                {
                    final MailToData mailToData = new MailToData(actionUri);
                    final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
                    builder.setType("message/rfc822");
                    final String[] to = mailToData.getTo();
                    if (to != null)
                    {
                        builder.addEmailTo(to);
                    }
                    final String bcc = mailToData.getBcc();
                    if (!TextUtils.isEmpty(bcc))
                    {
                        builder.addEmailBcc(bcc);
                    }
                    final String cc = mailToData.getCc();
                    if (!TextUtils.isEmpty(cc))
                    {
                        builder.addEmailCc(cc);
                    }
                    final String subject = mailToData.getSubject();
                    if (!TextUtils.isEmpty(subject))
                    {
                        builder.setSubject(subject);
                    }
                    final String body = mailToData.getBody();
                    if (!TextUtils.isEmpty(body))
                    {
                        // Turns the two-character sequence backslash-n from the URI body into a
                        // real line break, so a body written as Hi\nThere arrives as two lines.
                        builder.setText(body.replace("\\n", "\n"));
                    }

                    builder.startChooser();
                    return true;
                }
                catch (final ActivityNotFoundException e)
                {
                    LOGGER.warn("No email app found {}", e.getMessage());
                    Toast.makeText(activity, "No email app found", Toast.LENGTH_LONG).show();
                }
            }

            // ACTION_DIAL only fills in the number in the dialer and places no call. If no dialer
            // exists, a fallback fragment is shown and checking goes on.
            if (PATTERN_TEL_URL.matcher(actionUriString).matches())
            {
                try
                {
                    startActivity(activity, new Intent(Intent.ACTION_DIAL, actionUri));
                    return true;
                }
                catch (final ActivityNotFoundException e)
                {
                    LOGGER.warn("No phone app found {}", e.getMessage());
                    openFragment(PhoneAppHelper.createFragment());
                }
            }

            // Composer connect opens only when AppConfig enables it; otherwise the URL is logged
            // and reported as unhandled.
            if (PATTERN_OPEN_COMPOSER_CONNECT.matcher(actionUriString).matches())
            {
                if (appConfig.isComposerConnectEnabled())
                {
                    IntentUtils.startActivity(activity, ComposerConnectActivity.Companion.createStartIntent(activity));
                    handled = true;
                }
                else
                {
                    LOGGER.warn("Not allowed to open composer connect");
                    handled = false;
                }
            }
            else
            {
                // Manager connect is always refused: the attempt is logged and handled is false.
                if (PATTERN_OPEN_MANAGER_CONNECT.matcher(actionUriString).matches())
                {
                    LOGGER.warn("Not allowed to open manager connect");
                    handled = false;
                }
                else
                {
                    // Bookmarks, settings and app info open unconditionally and report handled.
                    // Bookmarks go through openFragment; the other two start activities from the
                    // captured activity.
                    if (PATTERN_OPEN_BOOKMARKS.matcher(actionUriString).matches())
                    {
                        openFragment(BookmarksFragment.newInstance());
                        handled = true;
                    }
                    else
                    {
                        if (PATTERN_OPEN_SETTINGS.matcher(actionUriString).matches())
                        {
                            IntentUtils.startActivity(activity, SettingsActivity.createIntent(activity));
                            handled = true;
                        }
                        else
                        {
                            if (PATTERN_OPEN_INFORMATION.matcher(actionUriString).matches())
                            {
                                IntentUtils.startActivity(activity, AppInfoActivity.createIntent(activity));
                                handled = true;
                            }
                            else
                            {
                                if (PATTERN_OPEN_FEEDBACK.matcher(actionUriString).matches())
                                {
                                    // Feedback mail needs the feature to be enabled in AppConfig.
                                    if (this.appConfig.isFeedbackEnabled())
                                    {
                                        // zip waits until the email, subject and body sources have
                                        // each emitted, then combines them into one share builder.
                                        // The recipient lists are copied into arrays for the
                                        // builder. The work runs on the io scheduler and the
                                        // chooser starts on the main thread; any error is only
                                        // logged.
                                        Observable.zip(feedbackProvider.getFeedbackEmail(), feedbackProvider.getSubject(), feedbackProvider.getBody(), (feedbackEmail, subject, content) -> {
                                            final ShareCompat.IntentBuilder shareIntentBuilder = ShareCompat.IntentBuilder.from(activity);
                                            shareIntentBuilder.setType("message/rfc822");

                                            final FeedbackEmailData feedbackEmailData = feedbackEmail.getData();
                                            final List<String> emailTo = feedbackEmailData.getTo();
                                            shareIntentBuilder.addEmailTo(emailTo.toArray(new String[emailTo.size()]));
                                            final List<String> emailCC = feedbackEmailData.getCc();
                                            shareIntentBuilder.addEmailCc(emailCC.toArray(new String[emailCC.size()]));
                                            final List<String> emailBCC = feedbackEmailData.getBcc();
                                            shareIntentBuilder.addEmailBcc(emailBCC.toArray(new String[emailBCC.size()]));
                                            shareIntentBuilder.setChooserTitle(R.string.send_feedback_android);

                                            shareIntentBuilder.setSubject(subject);
                                            shareIntentBuilder.setText(content);
                                            return shareIntentBuilder;
                                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ShareCompat.IntentBuilder::startChooser, throwable -> LOGGER.warn("Could not create share intent chooser: {}", throwable.getMessage()));
                                        // Reported as handled as soon as the request is
                                        // subscribed, before the chooser appears or any source
                                        // fails.
                                        handled = true;
                                    }
                                    else
                                    {
                                        LOGGER.debug("Ignored feedback email action url, feedback emails are disabled");
                                        handled = false;
                                    }
                                }
                                else
                                {
                                    if (htmlContentMatcher.matches())
                                    {
                                        final String permanentDynamicContentPath = StringsKt.removePrefix(actionUri.getPath(), "/resource/dynamic/");
                                        // The label comes from the ActionUrl's parameters, not
                                        // from the URI query read on the next lines.
                                        final String label = actionUrl.getParameters().get("label");
                                        // Defaults are display_mode EMBEDDED, title_bar true and
                                        // controls false. parseBoolean returns true only for the
                                        // text true in any letter case, so title_bar=1 hides the
                                        // title bar.
                                        final String displayModeString = UriUtils.getQueryParameter(actionUri, "display_mode", DisplayMode.EMBEDDED.toString());
                                        final boolean titlebarVisible = Boolean.parseBoolean(UriUtils.getQueryParameter(actionUri, "title_bar", "true"));
                                        final boolean optionMenuVisible = Boolean.parseBoolean(UriUtils.getQueryParameter(actionUri, "controls", "false"));
                                        final DisplayMode displayMode = DisplayMode.parse(displayModeString);

                                        // Only an available resource is loaded; otherwise the
                                        // loader fragment is shown. The URL counts as handled in
                                        // both cases.
                                        if (resourcesManager.isResourceAvailable(permanentDynamicContentPath))
                                        {
                                            resourcesManager.loadResourceFile(permanentDynamicContentPath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((File file) -> {
                                                final String overviewFileUrl = Uri.parse(String.format("%s%s", "file://", file.getAbsolutePath())).buildUpon().encodedQuery(actionUri.getEncodedQuery()).build().toString();
                                                // EMBEDDED shows a WebFragment that receives both
                                                // the original action URI and the file URL; any
                                                // other display mode launches the in-app browser.
                                                if (displayMode == DisplayMode.EMBEDDED)
                                                {
                                                    openFragment(WebFragment.newInstance(actionUri.toString(), overviewFileUrl, label, titlebarVisible, optionMenuVisible));
                                                }
                                                else
                                                {
                                                    // Uses whichever activity is current when the file
                                                    // arrives, which may differ from the one current
                                                    // when the URL came in, or none.
                                                    final Intent intent = InAppBrowserActivity.createIntent(application, overviewFileUrl, label, titlebarVisible, optionMenuVisible, false);
                                                    startActivity(currentActivity, intent);
                                                }
                                            }, throwable -> LOGGER.error("Error loading dynamic html file: {}", throwable.getMessage(), throwable));
                                        }
                                        else
                                        {
                                            openFragment(DynamicContentLoader.createFragment());
                                        }
                                        handled = true;
                                    }
                                    else
                                    {
                                        // None of the patterns matched.
                                        handled = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(final Activity activity)
    {
        // Set on start as well as on resume, so an activity counts as current while it is visible
        // but not yet in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(final Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(final Activity activity)
    {
    }

    @Override
    public void onActivityStopped(final Activity activity)
    {
        // Cleared only if the stopping activity is still the current one. When activity A opens B,
        // B starts and resumes before A stops, so A's stop must not clear B.
        if (currentActivity == activity)
        {
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(final Activity activity)
    {
    }

    /**
     * Starts the intent from the activity, or from the application in a new task when no activity
     * is visible.
     */
    private void startActivity(final Activity activity, final Intent intent)
    {
        if (activity != null)
        {
            activity.startActivity(intent);
        }
        else
        {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
            // context such as the application.
            application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The fallback path casts the application to KioskApplication. Whenever the current activity
     * is not a FragmentHostActivity, the app's Application must therefore be a KioskApplication,
     * or the cast throws.
     */
    protected void openFragment(final Fragment fragment)
    {
        // Only FragmentHostActivity can show fragments here. Otherwise (no activity, or one such
        // as the full-screen page) the kiosk shows it in its activity, brought to the front.
        if (currentActivity instanceof FragmentHostActivity)
        {
            ((FragmentHostActivity) currentActivity).showFragment(fragment);
        }
        else
        {
            ((KioskApplication) application).getKiosk().showFragment(fragment);
        }
    }
}
