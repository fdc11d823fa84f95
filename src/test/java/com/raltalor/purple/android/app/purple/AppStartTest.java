package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.StandIn;
import com.raltalor.purple.android.kiosk.purple.KioskBackendRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's own start: the manifest's Application and launcher Activity, with the kiosk
 * backend stand-in on the configured 127.0.0.1:8089 (started here when nothing answers there),
 * reach the kiosk screen with the stand-in's publications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class)
public class AppStartTest {

    @ClassRule
    public static final ExternalResource BACKEND = backendOnConfiguredPort();

    /**
     * The kiosk backend stand-in on the port the app is configured for, for the tests of the
     * app's own start.
     */
    public static ExternalResource backendOnConfiguredPort() {
        return new ExternalResource() {
            private StandIn started;

            @Override
            protected void before() throws Throwable {
                started = KioskBackendRule.startUnlessAnswering(8089);
            }

            @Override
            protected void after() {
                if (started != null) {
                    started.stop();
                }
            }
        };
    }

    @Test
    public void theLauncherShowsTheKioskWithTheBackendsPublications() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        final ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                main.setClassName(app, launcher.activityInfo.name)).setup().get();

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !(texts.contains("The Weekly") && texts.contains("Garden Monthly")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        saveScreen(activity, texts);
        assertTrue(texts.toString(), texts.contains("The Weekly") && texts.contains("Garden Monthly"));
        assertTrue(texts.toString(), texts.contains("Weekly February"));
    }

    /**
     * Hook for the start command (AppStartScreen), which saves what the screen shows.
     */
    protected void saveScreen(final Activity activity, final List<String> texts) throws IOException {
    }

    /**
     * The non-empty texts of the visible text views under the view, in layout order.
     */
    public static void collectTexts(final View view, final List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
