/*
 * ContentManager derives a package's state from its StoragePath directory and the list of files
 * recorded for it. The test walks through the states in order. With nothing on disk the package is
 * UNAVAILABLE. With files present but not recorded it is INCOMPLETE. Once every recorded file
 * exists it is DOWNLOAD_COMPLETE, and deleting one recorded file drops it back to INCOMPLETE.
 */
package com.raltalor.purple.android.content;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void packageIsCompleteWhileEveryRecordedFileIsThere() throws Exception {
        final StoragePath path = new StoragePath(folder.getRoot());
        final ContentManager manager = new ContentManager(path);
        final ContentPackage pkg = ContentPackage.builder().id("issue_n1").version(3).build();
        // This check runs before the package directory or any file exists.
        assertEquals(ContentPackageState.UNAVAILABLE, manager.getContentPackageState("issue_n1", 3));

        final File dir = path.getPackageDirectory(pkg);
        final File bundle = new File(dir, "n1.pkar");
        FileUtils.writeStringToFile(bundle, "data", "UTF-8");
        final File pages = new File(dir, "pages");
        pages.mkdirs();
        // Files on disk that were never recorded are not enough for completion.
        assertEquals(ContentPackageState.INCOMPLETE, manager.getContentPackageState("issue_n1", 3));

        // The recorded list holds the package directory itself along with the bundle file and the
        // pages directory.
        manager.updatePackageFiles(path, pkg, Arrays.asList(dir, bundle, pages));
        assertEquals(ContentPackageState.DOWNLOAD_COMPLETE, manager.getContentPackageState("issue_n1", 3));

        bundle.delete();
        assertEquals(ContentPackageState.INCOMPLETE, manager.getContentPackageState("issue_n1", 3));
    }
}
