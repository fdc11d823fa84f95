package com.raltalor.purple.android.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltalor.purple.android.app.purple.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of items. A row view is made by {@link #createView(int, ViewGroup)}
 * with a {@link ViewHolder} from {@link #createViewHolder(View, int)}, kept as the view's tag under
 * the key {@code R.id.item_list_view_holder} (the plain tag stays the row's own), and bound again
 * for every position the view is reused for. Changes notify the list at once unless that is turned
 * off with {@link #setNotifyOnChange(boolean)}; {@link #notifyDataSetChanged()} turns it on again.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected final LayoutInflater layoutInflater;

    private final List<T> items = new ArrayList<>();

    private boolean notifyOnChange = true;

    public ItemListAdapter(final Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    protected abstract View createView(int position, ViewGroup parent);

    protected abstract ViewHolder<T> createViewHolder(View view, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        final ViewHolder<T> holder;
        if (convertView == null) {
            view = createView(position, parent);
            holder = createViewHolder(view, position);
            view.setTag(R.id.item_list_view_holder, holder);
        } else {
            view = convertView;
            holder = (ViewHolder<T>) convertView.getTag(R.id.item_list_view_holder);
        }
        holder.bind(getItem(position), position);
        return view;
    }

    public void add(final T item) {
        items.add(item);
        changed();
    }

    public void addAll(final Collection<T> newItems) {
        items.addAll(newItems);
        changed();
    }

    public void clear() {
        items.clear();
        changed();
    }

    public void setNotifyOnChange(final boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    private void changed() {
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the child views of one row and fills them for an item.
     */
    public abstract static class ViewHolder<T> {

        protected final View itemView;

        public ViewHolder(final View itemView) {
            this.itemView = itemView;
        }

        public abstract void bind(T item, int position);
    }
}
