package com.raltalor.purple.android.kiosk.purple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;

/**
 * Entries of the kiosk screen's publication spinner: up to two leading entries, then (when
 * grouped items are shown) one per publication of the fragment. The fragment shows "My Issues"
 * for the first leading entry when "All" is on, and the issues of all publications for the entry
 * at {@link KioskIssuesFragment#getMyIssuesPosition()}; the labels follow what is shown.
 */
public class PurpleActionUrlHandler extends BaseAdapter {

    private final KioskIssuesFragment fragment;

    private final boolean showAll;

    private final boolean showMy;

    private final boolean showGrouped;

    private int selectedIndex = Integer.MIN_VALUE;

    public PurpleActionUrlHandler(final KioskIssuesFragment fragment, final boolean showAll, final boolean showMy,
                                  final boolean showGrouped) {
        this.fragment = fragment;
        this.showAll = showAll;
        this.showMy = showMy;
        this.showGrouped = showGrouped;
    }

    /**
     * Integer.MIN_VALUE while nothing has been chosen.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Spinner position of the first publication.
     */
    public int getPublicationOffset() {
        return (showAll ? 1 : 0) + (showMy ? 1 : 0);
    }

    @Override
    public int getCount() {
        return getPublicationOffset() + (showGrouped ? fragment.getPublicationCount() : 0);
    }

    @Override
    public String getItem(final int position) {
        if (position >= getPublicationOffset()) {
            return fragment.getPublicationNameAt(position - getPublicationOffset());
        }
        final boolean myIssues = showAll && position == 0;
        return fragment.getString(myIssues ? R.string.kiosk_publications_my_issues : R.string.kiosk_publications_all);
    }

    /**
     * No ids: after a change of the publications the spinner must not move its selection back to
     * the entry it showed before, the fragment sets the selection itself.
     */
    @Override
    public long getItemId(final int position) {
        return AdapterView.INVALID_ROW_ID;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View bind(final int layout, final int position, final View convertView, final ViewGroup parent) {
        final TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
