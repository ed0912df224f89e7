package com.bridazo.test.module.safebrowsing.bookmark;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.safebrowsing.db.BookmarkDatabase;
import com.bridazo.test.module.safebrowsing.model.BookmarkEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark list: a row shows title and address; a tap opens the address, a long press edits
 * the bookmark; in selection mode a tap (or the check box) selects it. Setting a change listener
 * reloads the bookmarks from the database and then tells the listener.
 */
class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder> {
    interface OnBookmarksChangedListener {
        void onBookmarksChanged();
    }

    interface OnBookmarkActionListener {
        void onEditBookmark(int id);

        void onOpenBookmark(String url);

        void onSelectionModeChanged(boolean inSelectionMode);
    }

    final List<BookmarkEntry> bookmarks;
    final List<BookmarkEntry> selectedBookmarks = new ArrayList<>();
    OnBookmarkActionListener actionListener;
    private boolean selectionMode;

    BookmarkAdapter(List<BookmarkEntry> bookmarks) {
        this.bookmarks = bookmarks;
    }

    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    void clearSelection() {
        selectedBookmarks.clear();
        notifyDataSetChanged();
    }

    void setOnBookmarksChangedListener(final OnBookmarksChangedListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BookmarkEntry> entries = BookmarkDatabase.getInstance().getAll();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bookmarks.clear();
                        bookmarks.addAll(entries);
                        selectedBookmarks.retainAll(entries);
                        notifyDataSetChanged();
                        listener.onBookmarksChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final BookmarkHolder holder, int position) {
        final BookmarkEntry entry = bookmarks.get(position);
        holder.titleView.setText(entry.title);
        holder.urlView.setText(entry.website);
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedBookmarks.contains(entry));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode) {
                    if (actionListener != null) {
                        actionListener.onOpenBookmark(entry.website);
                    }
                    return;
                }
                if (!selectedBookmarks.remove(entry)) {
                    selectedBookmarks.add(entry);
                }
                holder.checkBox.setChecked(selectedBookmarks.contains(entry));
                if (actionListener != null) {
                    actionListener.onSelectionModeChanged(true);
                }
            }
        });
        holder.checkBox.setClickable(false);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null && !selectionMode) {
                    actionListener.onEditBookmark(entry.id);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    static final class BookmarkHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView urlView;
        final CheckBox checkBox;

        BookmarkHolder(LinearLayout row) {
            super(row);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(32, 24, 32, 24);
            checkBox = new CheckBox(row.getContext());
            row.addView(checkBox);
            LinearLayout texts = new LinearLayout(row.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(row.getContext());
            urlView = new TextView(row.getContext());
            texts.addView(titleView);
            texts.addView(urlView);
            row.addView(texts);
        }
    }
}
