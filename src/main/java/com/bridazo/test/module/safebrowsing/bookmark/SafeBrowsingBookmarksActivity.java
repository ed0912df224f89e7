/*
 * Lists saved bookmarks and lets the user add, edit, open or delete them. The list is read from
 * the BookmarkDatabase singleton on a worker thread, and the adapter is created only after that
 * read posts back to the main thread. The add and edit screens are launched for results with
 * request codes 1 and 3, and their result codes decide which change listener the adapter gets. The
 * edit button switches the toolbar into selection mode. There, the delete button shows the
 * selected count and removes the selected rows with one SQL delete on a worker thread.
 */
package com.bridazo.test.module.safebrowsing.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.safebrowsing.BaseSafeBrowsingActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;
import com.bridazo.test.module.safebrowsing.db.BookmarkDatabase;
import com.bridazo.test.module.safebrowsing.model.BookmarkEntry;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class SafeBrowsingBookmarksActivity extends BaseSafeBrowsingActivity {
    TextView editButton;
    TextView addButton;
    TextView cancelButton;
    TextView deleteButton;
    RecyclerView bookmarkList;
    View emptyView;

    /**
     * Assigned only on the main thread once the initial load completes. It is null before then,
     * which is why most handlers check it.
     */
    BookmarkAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the add screen, which returns result 2 after inserting. Request 3 is the
        // edit screen, for which result 4 is handled.
        if (requestCode == 1) {
            if (resultCode == 2) {
                if (adapter != null) {
                    // The listener replaces any earlier one. When the adapter reports a change
                    // while it holds at least one bookmark, the list is revealed and editing is
                    // enabled. This covers a list that was empty before the add.
                    adapter.setOnBookmarksChangedListener(new BookmarkAdapter.OnBookmarksChangedListener() {
                        @Override
                        public void onBookmarksChanged() {
                            if (!adapter.bookmarks.isEmpty()) {
                                // The visibility change is queued on the list's view. The isShown
                                // check skips it when the list is already showing, so an add to a
                                // non-empty list changes nothing.
                                bookmarkList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!bookmarkList.isShown()) {
                                            emptyView.setVisibility(View.INVISIBLE);
                                            bookmarkList.setVisibility(View.VISIBLE);
                                            editButton.setTextColor(getResources().getColor(R.color.db));
                                            editButton.setClickable(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == 4) {
                // After an edit the listener is removed. As with request 1, adapter may still be
                // null here.
                if (adapter != null) {
                    adapter.setOnBookmarksChangedListener(null);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ar);

        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.safe_browsing_bookmarks_title));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.i0, null));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        editButton = (TextView) findViewById(R.id.ie);
        addButton = (TextView) findViewById(R.id.ii);
        cancelButton = (TextView) findViewById(R.id.ib);
        deleteButton = (TextView) findViewById(R.id.id);
        bookmarkList = (RecyclerView) findViewById(R.id.im);
        emptyView = findViewById(R.id.ik);

        // Add opens the add screen under request code 1, matching the branch in onActivityResult.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SafeBrowsingBookmarksActivity.this, SafeBrowsingAddBookmarkActivity.class);
                startActivityForResult(i, 1);
            }
        });

        // Edit swaps the add and edit buttons for cancel and delete, then puts the adapter into
        // selection mode.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setSelectionMode(true);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel undoes edit mode. It clears the selection, resets the delete label to a
                // count of 0 and makes the button unclickable. It then restores the add and edit
                // buttons and leaves selection mode.
                if (adapter != null) {
                    adapter.clearSelection();
                }
                deleteButton.setTextColor(getResources().getColor(R.color.d2));
                String deleteText = String.format(getResources().getString(R.string.ee), 0);
                deleteButton.setText(deleteText);
                deleteButton.setClickable(false);
                addButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setSelectionMode(false);
                }
            }
        });

        // The delete label is a format string filled with the selected count. It starts at 0 here,
        // and the selection callback fills in the real count later.
        String deleteText = String.format(getResources().getString(R.string.ee), 0);
        deleteButton.setText(deleteText);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // selectedBookmarks is copied on the main thread, which may change it while the
                // worker runs.
                final List<BookmarkEntry> selectedEntries = new ArrayList<BookmarkEntry>(adapter.selectedBookmarks);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        BookmarkDatabase db = BookmarkDatabase.getInstance();

                        // The where clause is built as "id=A or id=B ...". With ids 3 and 7 it
                        // reads "id=3 or id=7", and with one id there is no " or ".
                        StringBuilder deleteSql = new StringBuilder();
                        // Each selected id is written straight into the clause as a number, so the
                        // delete call below passes no bound arguments.
                        for (int i = 0; i < selectedEntries.size(); i++) {
                            deleteSql.append("id=" + selectedEntries.get(i).id);
                            if (i != selectedEntries.size() - 1) {
                                deleteSql.append(" or ");
                            }
                        }
                        // An empty where clause would delete every row
                        if (deleteSql.length() > 0) {
                            // All selected rows go in a single delete on the bookmarks table, run
                            // on this worker thread.
                            db.getWritableDatabase().delete("bookmarks", deleteSql.toString(), null);
                        }

                        // Back on the main thread, a fresh change listener is installed in place
                        // of any earlier one. Each time it fires, it resets the delete button to a
                        // count of 0 and makes it unclickable.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setOnBookmarksChangedListener(new BookmarkAdapter.OnBookmarksChangedListener() {
                                    @Override
                                    public void onBookmarksChanged() {
                                        deleteButton.setTextColor(getResources().getColor(R.color.d2));
                                        String deleteText = String.format(getResources().getString(R.string.ee), 0);
                                        deleteButton.setText(deleteText);
                                        deleteButton.setClickable(false);
                                        // Only an emptied list leaves selection mode here. It
                                        // shows the empty view, disables edit and restores the add
                                        // and edit buttons. With bookmarks left, the screen stays
                                        // in selection mode.
                                        if (adapter.bookmarks.isEmpty()) {
                                            editButton.setTextColor(getResources().getColor(R.color.d2));
                                            editButton.setClickable(false);
                                            emptyView.setVisibility(View.VISIBLE);
                                            bookmarkList.setVisibility(View.INVISIBLE);

                                            addButton.setVisibility(View.VISIBLE);
                                            editButton.setVisibility(View.VISIBLE);
                                            cancelButton.setVisibility(View.GONE);
                                            cancelButton.setClickable(false);
                                            deleteButton.setVisibility(View.GONE);
                                            if (adapter != null) {
                                                adapter.clearSelection();
                                                adapter.setSelectionMode(false);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });

        // The initial read of every bookmark runs on a worker thread. Everything that touches
        // views or the adapter is posted back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BookmarkEntry> bookmarks = BookmarkDatabase.getInstance().getAll();
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter and its layout manager are set up on the main thread, after
                        // which the null checks elsewhere pass.
                        adapter = new BookmarkAdapter(bookmarks);
                        bookmarkList.setAdapter(adapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SafeBrowsingBookmarksActivity.this, LinearLayoutManager.VERTICAL, false);
                        bookmarkList.setLayoutManager(linearLayoutManager);
                        adapter.actionListener = new BookmarkAdapter.OnBookmarkActionListener() {
                            @Override
                            public void onEditBookmark(int id) {
                                Intent intent = new Intent(SafeBrowsingBookmarksActivity.this, SafeBrowsingEditBookmarkActivity.class);
                                intent.putExtra("EDIT_BOOKMARK_ID", id);
                                SafeBrowsingBookmarksActivity.this.startActivityForResult(intent, 3);
                            }

                            @Override
                            public void onOpenBookmark(String url) {
                                // The URL travels under WEB_SEARCH_FROM_BOOKMARK. CLEAR_TOP with
                                // SINGLE_TOP brings a running main page to the front and hands it
                                // this intent instead of stacking a new copy. This screen then
                                // finishes.
                                Intent intent = new Intent(SafeBrowsingBookmarksActivity.this, SafeBrowsingMainPageActivity.class);
                                intent.putExtra("WEB_SEARCH_FROM_BOOKMARK", url);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setAction(Intent.ACTION_MAIN);
                                startActivity(intent);
                                SafeBrowsingBookmarksActivity.this.finish();
                                // finish only schedules the close, so this event is still logged
                                // in the same call.
                                AnalyticsLogger.logEvent("SafeBrowsing_PageBookmarksList_Clicked");
                            }

                            @Override
                            public void onSelectionModeChanged(boolean inSelectionMode) {
                                // In selection mode, the label uses the adapter's current
                                // selection size; with 2 selected, the string is formatted with 2
                                // and the button is clickable. Otherwise it shows 0 and cannot be
                                // clicked.
                                if (inSelectionMode) {
                                    int selectedCount = adapter.selectedBookmarks.size();
                                    String deleteText = String.format(getResources().getString(R.string.ee), selectedCount);
                                    deleteButton.setTextColor(getResources().getColor(R.color.db));
                                    deleteButton.setText(deleteText);
                                    deleteButton.setClickable(true);
                                } else {
                                    deleteButton.setTextColor(getResources().getColor(R.color.d2));
                                    String deleteText = String.format(getResources().getString(R.string.ee), 0);
                                    deleteButton.setText(deleteText);
                                    deleteButton.setClickable(false);
                                }
                            }
                        };
                        // An empty result shows the empty view and disables edit. Otherwise the
                        // list is shown and edit is enabled.
                        if (bookmarks.isEmpty()) {
                            editButton.setTextColor(getResources().getColor(R.color.d2));
                            editButton.setClickable(false);
                            emptyView.setVisibility(View.VISIBLE);
                            bookmarkList.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                            bookmarkList.setVisibility(View.VISIBLE);
                            editButton.setTextColor(getResources().getColor(R.color.db));
                            editButton.setClickable(true);
                        }
                    }
                });

            }
        }).start();

        // Logged once per onCreate, before the background load has finished.
        AnalyticsLogger.logEvent("SafeBrowsing_PageBookmarksList_Viewed");
    }
}
