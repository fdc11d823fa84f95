/*
 * Returns a new StorytellingFactoryImpl each time createFactory is called.
 */
package com.raltalor.purple.android.presenter.storytelling;

public abstract class StorytellingFactoryModule {

    public static PurpleAppBaseFragment createFactory() {
        return new StorytellingFactoryImpl();
    }
}
