/*
 * Turns the mixed search result list into three row kinds: issue rows drawn by KioskIssueInfoView,
 * page rows with title, label and formatted excerpt, and a channel header titled from the app
 * menu. getItemViewType picks the kind from the item's class. createView and createViewHolder
 * switch on the same numbers, so all three must stay in step with getViewTypeCount. Any other
 * SearchResultItem type throws IllegalStateException.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.adapter.ItemListAdapter;
import com.raltalor.purple.android.commons.text.TextFormatter;
import com.raltalor.purple.android.commons.view.ViewUtils;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultIssue;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultItem;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultPage;

public class SearchResultsAdapter extends ItemListAdapter<SearchResultItem> {

    private final MenuManager menu;

    private final Fragment fragment;

    public SearchResultsAdapter(final Context context, final MenuManager menu, final Fragment fragment) {
        super(context);
        this.menu = menu;
        this.fragment = fragment;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of kinds returned by getItemViewType (0, 1 and 2), because
        // ListView keeps one recycling pool per type.
        return 3;
    }

    @Override
    public int getItemViewType(final int position) {
        final SearchResultItem item = getItem(position);
        if (item instanceof SearchResultIssue) {
            return 0;
        } else if (item instanceof SearchResultPage) {
            return 1;
        } else if (item instanceof ChannelHeaderItem) {
            return 2;
        } else {
            throw new IllegalStateException("Unknown view type");
        }
    }

    @Override
    protected View createView(final int position, final ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return layoutInflater.inflate(R.layout.kiosk_search_result_issue_cell, parent, false);
            case 1:
                return layoutInflater.inflate(R.layout.kiosk_search_result_page_cell, parent, false);
            case 2:
                return layoutInflater.inflate(R.layout.kiosk_search_result_channel_header_cell, parent, false);
            default:
                throw new IllegalStateException("Unknown view type");
        }
    }

    @Override
    protected ViewHolder createViewHolder(final View view, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                return new IssueViewHolder(view, fragment);
            case 1:
                return new PageViewHolder(view);
            case 2:
                return new ChannelHeaderViewHolder(view, menu);
            default:
                throw new IllegalStateException("unknown view type");
        }
    }

    private static class IssueViewHolder extends ViewHolder<SearchResultIssue> {

        private final KioskIssueInfoView issueInfoView;

        private final Fragment fragment;

        IssueViewHolder(final View view, final Fragment fragment) {
            super(view);
            // Casts the root view directly, so the issue cell layout must have a
            // KioskIssueInfoView as its root.
            issueInfoView = (KioskIssueInfoView) view;
            this.fragment = fragment;
        }

        @Override
        public void bind(final SearchResultIssue result, final int position) {
            // The issue shown is the Issue that SearchFragment attached when it matched this
            // result against the kiosk contents.
            issueInfoView.setIssue(result.getIssue(), fragment, KioskIssueInfoView.DisplayMode.SEARCH);
        }

    }

    private static class PageViewHolder extends ViewHolder<SearchResultPage> {

        private final TextView titleView;

        private final TextView labelView;

        private final TextView excerptView;

        PageViewHolder(final View view) {
            super(view);
            titleView = (TextView) ViewUtils.findView(view, R.id.txt_page_title);
            labelView = (TextView) ViewUtils.findView(view, R.id.txt_page_label);
            excerptView = (TextView) ViewUtils.findView(view, R.id.txt_excerpt);
        }

        @Override
        public void bind(final SearchResultPage page, final int position) {
            titleView.setText(page.getTitle());
            // Channel pages get an empty label, and other pages show their page label. This reads
            // the issue link that SearchFragment sets before adding each page.
            if (IssueUtils.isChannelContent(page.getSearchResultIssue().getIssue())) {
                labelView.setText("");
            } else {
                labelView.setText(page.getPageLabel());
            }
            excerptView.setText(TextFormatter.format(page.getExcerpt()));
        }

    }

    private static class ChannelHeaderViewHolder extends ViewHolder<ChannelHeaderItem> {

        private final TextView titleView;

        /**
         * The title is fixed when the holder is built. It comes from the menu entry for the feed
         * target URL, and falls back to the newsfeed string when no such entry exists. Nothing
         * depends on the item, so bind stays empty.
         */
        protected ChannelHeaderViewHolder(final View view, final MenuManager menu) {
            super(view);
            titleView = (TextView) ViewUtils.findView(view, R.id.txt_page_title);
            final AppMenuEntry selectFeedEntry = menu.getMenuEntryForTargetUrl("purple://kiosk/feed/open");
            if (selectFeedEntry == null) {
                titleView.setText(R.string.newsfeed);
            } else {
                titleView.setText(selectFeedEntry.getTitle());
            }
        }

        @Override
        public void bind(final ChannelHeaderItem item, final int position) {
            // no data to bind
        }

    }

    /**
     * A marker row with no data. SearchFragment adds one instance before the first channel result
     * to head that section.
     */
    public static class ChannelHeaderItem implements SearchResultItem {

    }

}
