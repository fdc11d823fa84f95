/*
 * Static helpers that assign each dependency of a StorytellingFragment to its field. The class
 * holds no state and cannot be instantiated. Each method only stores the value, makes no null
 * check and overwrites what the field held, so calling a method twice keeps the last value. No
 * method reads another field, so callers may call them in any order.
 */
package com.raltalor.purple.android.kiosk.purple.storytelling;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.storytellingengine.android.content.ContentLoader;

/**
 * Writes the injected members of the storytelling reader fragment, one public field per method.
 */
public final class StorytellingFragmentMembersInjector {

    /**
     * Private, so the class only holds static methods.
     */
    private StorytellingFragmentMembersInjector() {
    }

    public static void injectKioskManager(final StorytellingFragment instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectKioskConfiguration(final StorytellingFragment instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    /**
     * A KioskStorage is stored in the field named kioskService.
     */
    public static void injectKioskService(final StorytellingFragment instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectAppContext(final StorytellingFragment instance, final AppContext value) {
        instance.appContext = value;
    }

    /**
     * A KioskConfig is stored in the field named kioskContext.
     */
    public static void injectKioskContext(final StorytellingFragment instance, final KioskConfig value) {
        instance.kioskContext = value;
    }

    public static void injectStorytellingSettings(final StorytellingFragment instance, final StorytellingSettings value) {
        instance.storytellingSettings = value;
    }

    public static void injectContentManager(final StorytellingFragment instance, final ContentManager value) {
        instance.contentManager = value;
    }

    public static void injectActionUrlManager(final StorytellingFragment instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }

    /**
     * The same ContentLoader type that StorytellingModule builds from a KioskStorage.
     */
    public static void injectContentLoader(final StorytellingFragment instance, final ContentLoader value) {
        instance.contentLoader = value;
    }
}
