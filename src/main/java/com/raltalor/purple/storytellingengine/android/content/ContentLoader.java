/*
 * Stand-in: the content loader of the storytelling engine is not part of this project. It keeps
 * the kiosk store and reads the stage file of an opened content package with the real
 * StageParser; the renderer that would draw the stage is not rebuilt.
 */
package com.raltalor.purple.storytellingengine.android.content;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.storytellingengine.android.StageParseException;
import com.raltalor.purple.storytellingengine.android.StageParser;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the content of the storytelling reader from the kiosk's content store: the stage of an
 * opened content bundle.
 */
public class ContentLoader {

    /**
     * The name of a package's stage file, in any folder of the package.
     */
    public static final String STAGE_FILE = "stage.xml";

    private final KioskStorage kioskStorage;

    private final StorytellingLog storytellingLog = new StorytellingLog();

    public ContentLoader(final KioskStorage kioskStorage) {
        this.kioskStorage = kioskStorage;
    }

    /**
     * The stage of the bundle's first stage file (in name order); null when the bundle has none.
     */
    public Stage loadStage(final ContentBundle bundle) throws StageParseException {
        for (final String file : bundle.getFiles()) {
            if (new File(file).getName().equals(STAGE_FILE)) {
                try (InputStream in = new FileInputStream(new File(bundle.getDirectory(), file))) {
                    return StageParser.parse(() -> storytellingLog, in, node -> null);
                } catch (final IOException e) {
                    throw new StageParseException(e);
                }
            }
        }
        return null;
    }
}
