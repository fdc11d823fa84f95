/*
 * Shows saved bookmarks in a list with sticky headers, one row per bookmark and one header per
 * content. The screen passes the list in through setBookmarks, and the list view then asks for
 * rows through getView and for headers through getHeaderView and getHeaderId. A row's delete
 * button hands its bookmark to the listener set with setOnDeleteClickListener. The adapter keeps
 * the list it is given; it does not copy it or sort it.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * One row per bookmark (thumbnail, title, page label, delete button), under a sticky header per
 * content. The list must be sorted with BookmarkComparator, so that each content's rows are
 * adjacent.
 */
public class BookmarksAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Called when the delete button of a row is tapped.
     */
    public interface OnDeleteClickListener {

        void onDeleteClick(BookmarkItem bookmark);
    }

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Starts empty, so getCount is 0 until setBookmarks is called; setting null makes getCount
     * throw.
     */
    private List<BookmarkItem> bookmarks = Collections.emptyList();

    private OnDeleteClickListener onDeleteClickListener;

    /**
     * The rows need no menu; the parameter is the screen's menu manager.
     */
    public BookmarksAdapter(Context context, MenuManager menuManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setBookmarks(List<BookmarkItem> bookmarks) {
        // The caller's list is kept as is, so later changes to it show only after another notify.
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public BookmarkItem getBookmark(int position) {
        return bookmarks.get(position);
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes for every row below a removed bookmark.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous bookmark's texts, image and click handler, so
        // every field below is set again on each call.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_bookmark, parent, false);
        final BookmarkItem bookmark = getBookmark(position);
        ((TextView) view.findViewById(R.id.txt_bookmark_title)).setText(bookmark.getTitle());
        ((TextView) view.findViewById(R.id.txt_bookmark_page)).setText(bookmark.getPage());
        ImageView thumbnail = (ImageView) view.findViewById(R.id.img_bookmark_thumbnail);
        // With no image path the view is cleared, which stops a recycled row from keeping another
        // bookmark's thumbnail or a load still in progress.
        if (TextUtils.isEmpty(bookmark.getImagePath())) {
            Glide.with(context).clear(thumbnail);
        } else {
            Glide.with(context).load(new File(bookmark.getImagePath())).into(thumbnail);
        }
        // A new handler is set on each bind so that it holds this row's bookmark. The listener is
        // read at tap time, so one set after binding still takes effect.
        view.findViewById(R.id.btn_bookmark_delete).setOnClickListener(v -> {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDeleteClick(bookmark);
            }
        });
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.list_header_bookmark, parent, false));
        BookmarkItem bookmark = getBookmark(position);
        // A bookmark without an author is headed by its URL.
        header.setText(bookmark.getAuthor() != null ? bookmark.getAuthor() : bookmark.getUrl());
        return header;
    }

    /**
     * Rows of the same content (name and identifier) share a header.
     */
    @Override
    public long getHeaderId(int position) {
        BookmarkItem bookmark = getBookmark(position);
        // String.valueOf turns a null author into "null". The newline keeps author "ab" with URL
        // "c" apart from author "a" with URL "bc", because "ab\nc" and "a\nbc" are different
        // strings.
        return (String.valueOf(bookmark.getAuthor()) + '\n' + bookmark.getUrl()).hashCode();
    }
}
