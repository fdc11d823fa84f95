package com.raltalor.purple.android.kiosk.purple;

/**
 * How the kiosk's cover grid draws its cells.
 */
public class GridConfig {

    private final boolean titlesShown;

    public GridConfig(final boolean titlesShown) {
        this.titlesShown = titlesShown;
    }

    /**
     * True when each cover has the name below it.
     */
    public boolean isTitlesShown() {
        return titlesShown;
    }
}
