/*
 * Builds DaggerPurpleKioskComponent from the application and a PurpleKioskContext made by
 * KioskScreenTestHost, then checks how instances are scoped. The kiosk manager and the preferences
 * provider's value are each single within a component, and injecting again reuses them. Issue
 * subcomponents share the kiosk manager, but each subcomponent has its own fragment navigator.
 * Building the component without a context throws IllegalStateException.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DaggerPurpleKioskComponentTest {

    private PurpleKioskContext context;

    private PurpleKioskComponent component;

    @Before
    public void setUp() {
        // The context has to exist before the builder, because the builder requires it.
        context = KioskScreenTestHost.newContext(new KioskScreenTestHost(), new KioskScreenTestHost.Resources());
        component = DaggerPurpleKioskComponent.builder().setApplication(RuntimeEnvironment.getApplication())
                .setContext(context).build();
    }

    @Test
    public void injectingTheContextGivesItTheScopedKioskServices() {
        component.inject(context);

        final KioskManagerImpl kioskManager = context.kioskManager;
        // Two get() calls returning the same object show that the provided value is scoped.
        assertSame(context.preferencesProvider.get(), context.preferencesProvider.get());

        // The second injection must leave the same manager, not a new one.
        component.inject(context);
        assertSame(kioskManager, context.kioskManager);
    }

    @Test
    public void eachIssueSubcomponentHasItsOwnNavigatorButSharesTheKioskManager() {
        component.inject(context);
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a and b come from one subcomponent and c from a fresh one, so navigators should match
        // within a subcomponent and differ across them.
        final IssueSubcomponent first = subcomponent(activity);
        final PurpleKioskFragment a = new PurpleKioskFragment();
        final PurpleKioskFragment b = new PurpleKioskFragment();
        final PurpleKioskFragment c = new PurpleKioskFragment();

        first.inject(a);
        first.inject(b);
        subcomponent(activity).inject(c);

        assertSame(context.kioskManager, a.kioskManager);
        assertSame(a.kioskManager, c.kioskManager);
        assertSame(a.fragmentNavigator, b.fragmentNavigator);
        assertNotSame(a.fragmentNavigator, c.fragmentNavigator);
    }

    @Test(expected = IllegalStateException.class)
    public void buildingWithoutTheContextFails() {
        // Dagger's generated builder throws IllegalStateException when a required bound instance
        // was never set.
        DaggerPurpleKioskComponent.builder().setApplication(RuntimeEnvironment.getApplication()).build();
    }

    private IssueSubcomponent subcomponent(final FragmentActivity activity) {
        // Each call builds a new subcomponent with its own FragmentModule over the activity's
        // support fragment manager.
        return component.issueSubcomponentBuilder()
                .activity(activity)
                .fragmentModule(new FragmentModule(activity, activity.getSupportFragmentManager()))
                .build();
    }
}
