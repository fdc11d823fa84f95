package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentPackageState;

public final class SwitchMaps {

    /**
     * Each array is indexed by enum ordinal and holds case numbers starting at 1; constants not
     * listed stay 0. Sizing from values() means a new constant still fits without changing the
     * array length.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$manager$FileType =
            new int[FileType.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$ContentPackageState;

    static {
        $SwitchMap$com$raltalor$purple$android$content$manager$FileType[FileType.FILE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$manager$FileType[FileType.DIRECTORY.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$ContentPackageState =
                new int[ContentPackageState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$ContentPackageState[ContentPackageState.DOWNLOAD_COMPLETE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$ContentPackageState[ContentPackageState.INCOMPLETE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$ContentPackageState[ContentPackageState.DOWNLOAD_QUEUED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$ContentPackageState[ContentPackageState.DOWNLOAD_IN_PROGRESS.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$ContentPackageState[ContentPackageState.DOWNLOAD_POST_PROCESSING.ordinal()] = 5;
    }
}
