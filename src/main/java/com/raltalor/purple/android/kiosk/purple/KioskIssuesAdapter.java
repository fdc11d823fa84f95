/*
 * Builds a flat list for a grid RecyclerView in which each entry is the PROMO marker, a
 * Publication header or an Issue cover, and the entry's kind alone decides view type, span size
 * and binding. setPublications rebuilds the list, while setPromoView adds, removes or resizes the
 * leading promo row in place. The grid's layout manager needs getSpanSizeLookup so headers and the
 * promo row fill a whole row.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the kiosk's cover grid: a space for the promo banner while it is shown, then per
 * publication a header (only when several publications are shown) and a cover cell per issue.
 * Headers and the promo space take a whole row.
 */
public class KioskIssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PROMO = 0;

    private static final int TYPE_HEADER = 1;

    private static final int TYPE_ISSUE = 2;

    /**
     * Marker entry compared by identity; items holds only this, Publication headers and Issue
     * covers.
     */
    private static final Object PROMO = new Object();

    KioskStorage kioskService;

    KioskContentCleaner purchaseManager;

    FragmentFactory fragmentFactory;

    KioskManagerImpl kioskManager;

    KioskConfig kioskContext;

    AppContext appContext;

    private final KioskIssuesFragment fragment;

    private final int columnCount;

    private final GridConfig gridConfig;

    /**
     * Created once in the constructor and reused to inject every issue cell that
     * onCreateViewHolder inflates.
     */
    private final IssueSubcomponent component;

    private final List<Object> items = new ArrayList<>();

    /**
     * Counts covers only, so a list holding just the promo row still counts as empty.
     */
    private int issueCount;

    private View promoView;

    /**
     * Fallback promo height in pixels; a value above 0 keeps the PROMO entry at index 0, also
     * across setPublications.
     */
    private int promoOffset;

    public KioskIssuesAdapter(final KioskIssuesFragment fragment, final int columnCount, final GridConfig gridConfig) {
        this.fragment = fragment;
        this.columnCount = columnCount;
        this.gridConfig = gridConfig;
        // createComponent throws IllegalStateException unless the fragment's Activity is a
        // KioskActivity whose kiosk context holds the kiosk graph, so the adapter can only be
        // built once the fragment is attached there.
        component = fragment.createComponent(fragment.getParentFragment(), fragment.getContext());
        component.inject(this);
    }

    /**
     * @param showAll true for "My Issues": the issues of the one given publication; otherwise
     *                the issues that the selected category leaves shown
     */
    public void setPublications(final List<Publication> publications, final boolean showAll) {
        items.clear();
        issueCount = 0;
        if (promoOffset > 0) {
            items.add(PROMO);
        }
        // Example: three publications with showAll false get headers; a single publication, or
        // showAll true, gets none.
        final boolean headers = !showAll && publications.size() > 1;
        for (final Publication publication : publications) {
            final List<Issue> issues = new ArrayList<>();
            for (final Issue issue : publication.getIssues()) {
                // With showAll every issue is kept; otherwise PublicationUtils.isShown decides,
                // given the purchase manager.
                if (showAll || PublicationUtils.isShown(issue, purchaseManager)) {
                    issues.add(issue);
                }
            }
            // A publication whose issues are all filtered out leaves no header behind.
            if (headers && !issues.isEmpty()) {
                items.add(publication);
            }
            items.addAll(issues);
            issueCount += issues.size();
        }
        notifyDataSetChanged();
    }

    /**
     * True when no cover is shown.
     */
    public boolean isEmpty() {
        return issueCount == 0;
    }

    /**
     * The promo banner lies above the grid; a first row of topOffset pixels keeps the covers below
     * it. 0 removes that row.
     */
    public void setPromoView(final View promo, final int topOffset) {
        promoView = promo;
        // PROMO can only sit at index 0, so checking the first entry is enough.
        final boolean hadPromo = !items.isEmpty() && items.get(0) == PROMO;
        promoOffset = topOffset;
        // Example: items [PROMO, header, issue] with topOffset 0 removes row 0; no promo and
        // topOffset 120 inserts it; promo kept with a new offset rebinds row 0 for its height; no
        // promo and offset 0 changes nothing.
        if (hadPromo && topOffset <= 0) {
            items.remove(0);
            notifyItemRemoved(0);
        } else if (!hadPromo && topOffset > 0) {
            items.add(0, PROMO);
            notifyItemInserted(0);
        } else if (hadPromo) {
            notifyItemChanged(0);
        }
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Example: with columnCount 3 a cover takes one span while a header or the promo
                // row takes all three.
                return getItemViewType(position) == TYPE_ISSUE ? 1 : columnCount;
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = items.get(position);
        return item == PROMO ? TYPE_PROMO : item instanceof Publication ? TYPE_HEADER : TYPE_ISSUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_PROMO:
                // An empty View; its height is set in onBindViewHolder.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            case TYPE_HEADER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_kiosk_publication_header, parent, false)) { };
            default:
                final KioskIssueInfoView view = (KioskIssueInfoView) inflater.inflate(R.layout.list_item_kiosk_issue, parent, false);
                // Each new cell is injected once; a recycled cell keeps its fields and only gets
                // setIssue again.
                component.inject(view);
                return new RecyclerView.ViewHolder(view) { };
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = items.get(position);
        if (item == PROMO) {
            // the promo's height, so that the first covers start below the banner
            final int height = promoView != null && promoView.getHeight() > 0 ? promoView.getHeight() : promoOffset;
            // Example: a promo measured at 240 px gives a 240 px row; before layout its height is
            // 0 and promoOffset is used.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else if (item instanceof Publication) {
            ((TextView) holder.itemView).setText(((Publication) item).getDisplayName());
        } else {
            ((KioskIssueInfoView) holder.itemView).setIssue((Issue) item, fragment, KioskIssueInfoView.DisplayMode.KIOSK, gridConfig);
        }
    }
}
