/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case number starting at 1,
 * so that code can switch on an int.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentPackageState;

public final class SwitchMaps {

    public static final int[] FILE_TYPE_CASES =
            new int[FileType.values().length];
    public static final int[] CONTENT_PACKAGE_STATE_CASES;

    static {
        // Any constant not assigned here keeps the array default of 0.
        FILE_TYPE_CASES[FileType.FILE.ordinal()] = 1;
        FILE_TYPE_CASES[FileType.DIRECTORY.ordinal()] = 2;
        CONTENT_PACKAGE_STATE_CASES =
                new int[ContentPackageState.values().length];
        CONTENT_PACKAGE_STATE_CASES[ContentPackageState.DOWNLOAD_COMPLETE.ordinal()] = 1;
        CONTENT_PACKAGE_STATE_CASES[ContentPackageState.INCOMPLETE.ordinal()] = 2;
        CONTENT_PACKAGE_STATE_CASES[ContentPackageState.DOWNLOAD_QUEUED.ordinal()] = 3;
        CONTENT_PACKAGE_STATE_CASES[ContentPackageState.DOWNLOAD_IN_PROGRESS.ordinal()] = 4;
        CONTENT_PACKAGE_STATE_CASES[ContentPackageState.DOWNLOAD_POST_PROCESSING.ordinal()] = 5;
    }
}
