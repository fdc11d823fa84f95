/*
 * Shows the categories as a plain list and applies the one the user taps. setupView reads the
 * categories off the main thread, then refills the categories list and the adapter in the same
 * order, so a tapped row's position finds its Category. A tap saves the category's identifier and
 * tags through the kiosk manager, then closes the screen by popping the back stack or, when the
 * stack is empty, removing this fragment. releaseViews cancels a read still in progress.
 */
package com.raltalor.purple.android.kiosk.purple.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.category.Category;
import com.raltalor.purple.android.kiosk.purple.category.CategoryCollection;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;

import org.simpleframework.xml.Serializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Category selection: lists the app's categories; the chosen one narrows the kiosk to its tags
 * (the kiosk manager stores it and syncs again) and the screen closes.
 */
public class KioskActionFragment extends KioskFragment {

    private static final Logger LOG = LoggerFactory.getLogger(KioskActionFragment.class);

    /**
     * These fields are package-visible so the members injector can set them; they stay null until
     * inject has run.
     */
    Serializer serializer;

    Preferences preferences;

    CategoryProvider categoryProvider;

    KioskManagerImpl kioskManager;

    AppContext appContext;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Holds the categories in adapter row order; the click listener looks up a row by position
     * here, so both must always be refilled together.
     */
    private final List<Category> categories = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The position indexes categories, which holds exactly one entry per adapter row.
        list.setOnItemClickListener((parent, view, position, id) -> select(categories.get(position)));
        return list;
    }

    @Override
    public void setupView(final View view, final Bundle savedInstanceState) {
        // The read runs on the io scheduler, and its result comes back on the main thread, where
        // the adapter may be changed.
        disposables.add(categoryProvider.getCategoryData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    final CategoryCollection collection = data.getCategoryCollection();
                    // A null collection means the resource is absent or could not be read (the
                    // error is then in the data); the list keeps whatever it showed before.
                    if (collection == null) {
                        LOG.warn("No categories", data.getError());
                        return;
                    }
                    // Both lists are cleared before refilling, so a second load doesn't duplicate
                    // rows; each row shows the category's identifier.
                    categories.clear();
                    categories.addAll(collection.getCategories());
                    adapter.clear();
                    for (final Category category : categories) {
                        adapter.add(category.getIdentifier());
                    }
                }, e -> LOG.warn("No categories", e)));
    }

    @Override
    protected void releaseViews() {
        // clear() disposes the pending read but leaves the container usable, so a later setupView
        // can add a new one.
        disposables.clear();
    }

    private void select(final Category category) {
        // The selection is saved before the fragment manager check, so it is kept even when the
        // screen cannot be closed.
        kioskManager.saveCategorySelection(category.getIdentifier(), category.getTags());
        final android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // With a back stack entry the screen returns to what lay beneath it; with none there is
        // nothing to pop, so the fragment is removed directly.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().remove(this).commit();
        }
    }
}
