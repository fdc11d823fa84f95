/*
 * Inherits AppStartTest's test and class rule unchanged, so only the screen size, the native
 * drawing mode and the saveScreen override differ; the test calls saveScreen after its wait loop
 * and before its assertions, so the files are written even when the assertions then fail.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (start.sh): the app's start as in AppStartTest, with real drawing, saving a
 * PNG of the window and the texts on it to target/app-start/.
 */
@Config(application = PurpleApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartScreen extends AppStartTest {

    @Override
    protected void saveScreen(final Activity activity, final List<String> texts) throws IOException {
        // Relative, so it resolves against the working directory of the test run.
        final File dir = new File("target/app-start");
        dir.mkdirs();
        // One text per line, replacing any earlier screen.txt.
        Files.write(new File(dir, "screen.txt").toPath(), texts, StandardCharsets.UTF_8);
        final View window = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; at xhdpi's density of 2, a 360 by 640 dp window
        // gives about 720 by 1280 pixels.
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
