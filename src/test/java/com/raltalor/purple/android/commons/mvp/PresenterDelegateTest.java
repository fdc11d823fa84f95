package com.raltalor.purple.android.commons.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.lifecycle.ViewModelStore;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresenterDelegateTest {

    static class Host implements PresenterHost {
        final ViewModelStore store = new ViewModelStore();
        boolean changingConfigurations;

        @Override
        public ViewModelStore getViewModelStore() {
            return store;
        }

        @Override
        public boolean isChangingConfigurations() {
            return changingConfigurations;
        }
    }

    static class CountingPresenter extends BasePresenter<String> {
        int created;
        int destroyed;

        @Override
        public void onCreate(final PresenterState state) {
            created++;
        }

        @Override
        public void onDestroy() {
            destroyed++;
        }
    }

    @Test
    public void presenterOutlivesConfigurationChangeAndDiesWithTheScreen() {
        final Host host = new Host();
        final List<CountingPresenter> made = new ArrayList<>();
        final PresenterFactory<CountingPresenter> factory = () -> {
            final CountingPresenter presenter = new CountingPresenter();
            made.add(presenter);
            return presenter;
        };

        final PresenterDelegate<String, CountingPresenter> first = new PresenterDelegate<>();
        first.onCreate(host, null, factory);
        first.takeView("view 1");
        final Bundle saved = new Bundle();
        first.onSaveInstanceState(saved);
        first.onDropView();
        host.changingConfigurations = true;
        first.onDestroy(host);

        final PresenterDelegate<String, CountingPresenter> second = new PresenterDelegate<>();
        second.onCreate(host, saved, factory);
        second.takeView("view 2");
        final CountingPresenter presenter = made.get(0);
        assertEquals(1, made.size());
        assertEquals("view 2", presenter.view);
        assertEquals(0, presenter.destroyed);

        host.changingConfigurations = false;
        second.onDropView();
        second.onDestroy(host);
        assertEquals(1, presenter.created);
        assertEquals(1, presenter.destroyed);
        assertNull(presenter.view);
    }
}
