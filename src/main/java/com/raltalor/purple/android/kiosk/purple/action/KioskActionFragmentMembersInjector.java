/*
 * Static setters for KioskActionFragment's package-visible fields, each storing the value as given
 * with no checks. categoryProvider must be set before setupView and kioskManager before a row is
 * tapped, since both are used without a null check.
 */
package com.raltalor.purple.android.kiosk.purple.action;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;
import org.simpleframework.xml.Serializer;

/**
 * Writes the injected members of KioskActionFragment, one field per method.
 */
public final class KioskActionFragmentMembersInjector {

    /**
     * The constructor is private, so only the static methods are used.
     */
    private KioskActionFragmentMembersInjector() {
    }

    public static void injectSerializer(final KioskActionFragment instance, final Serializer value) {
        instance.serializer = value;
    }

    public static void injectPreferences(final KioskActionFragment instance, final Preferences value) {
        instance.preferences = value;
    }

    public static void injectCategoryProvider(final KioskActionFragment instance, final CategoryProvider value) {
        instance.categoryProvider = value;
    }

    public static void injectKioskManager(final KioskActionFragment instance, final KioskManagerImpl value) {
        // A null stored here fails only later, with a NullPointerException when the user picks a
        // category.
        instance.kioskManager = value;
    }

    public static void injectAppContext(final KioskActionFragment instance, final AppContext value) {
        instance.appContext = value;
    }
}
