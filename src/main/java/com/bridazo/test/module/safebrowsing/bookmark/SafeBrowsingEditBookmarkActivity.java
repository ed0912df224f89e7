/*
 * Lets the user edit a bookmark's title and address, chosen by the integer extra
 * "EDIT_BOOKMARK_ID", where 0 means no bookmark was passed. onCreate sets up the toolbar. It loads
 * the existing row on a background thread and posts its fields back to the main thread. It then
 * wires a save handler that writes the edited fields with an SQL update on another thread and
 * returns result code 4. One TextWatcher, shared by both fields, keeps the save control greyed and
 * unclickable while either field is empty.
 */
package com.bridazo.test.module.safebrowsing.bookmark;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.safebrowsing.BaseSafeBrowsingActivity;
import com.bridazo.test.module.safebrowsing.model.BookmarkEntry;
import com.bridazo.test.module.safebrowsing.db.BookmarkDatabase;
import com.ralrilin.privacy.R;

public class SafeBrowsingEditBookmarkActivity extends BaseSafeBrowsingActivity {
    private EditText titleEdit;
    private EditText urlEdit;
    private TextView saveText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bf);
        getWindow().setBackgroundDrawable(null);

        // Zero is the default when the extra is absent, and the load below is skipped in that
        // case.
        final int bookmarkId = getIntent().getIntExtra("EDIT_BOOKMARK_ID", 0);

        final Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.safe_browsing_edit_bookmark_title));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.i0, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the navigation icon only finishes the screen, so edits are dropped and no result
        // code is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleEdit = findViewById(R.id.xk);
        urlEdit = findViewById(R.id.xl);
        saveText = findViewById(R.id.xj);

        // The lookup runs off the main thread, and its result is posted through a Handler on the
        // main looper because the EditTexts may only be touched there. A null entry leaves both
        // fields empty. Setting the text fires the watcher, which enables saving once both fields
        // are filled.
        if (bookmarkId != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BookmarkEntry entry = BookmarkDatabase.getInstance().getBookmark(bookmarkId);
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (entry != null) {
                                titleEdit.setText(entry.title);
                                urlEdit.setText(entry.website);
                            }
                        }
                    });
                }
            }).start();
        }

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleEdit.getText().toString();
                String url = urlEdit.getText().toString();
                // Both texts are read on the main thread at click time and copied into a new
                // entry, so the worker thread never reads the views.
                final BookmarkEntry entry = new BookmarkEntry();
                entry.title = title;
                entry.website = url;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BookmarkDatabase database = BookmarkDatabase.getInstance();
                        ContentValues values = new ContentValues();
                        values.put("id", Integer.valueOf(bookmarkId));
                        values.put("title", entry.title);
                        values.put("website", entry.website);
                        // Only the row whose id equals bookmarkId is changed; if no row matches,
                        // the update changes zero rows and the screen still closes with result 4.
                        database.getWritableDatabase().update("bookmarks", values, "id=?",
                                new String[]{String.valueOf(bookmarkId)});
                        // setResult and finish are posted back to the main thread, so they run
                        // only after the write has returned.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(4);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If either field is empty, saving is disabled; for example, title "News" with an
                // empty address gives the fd colour and clickable false.
                if (urlEdit.getText().toString().isEmpty() || titleEdit.getText().toString().isEmpty()) {
                    saveText.setTextColor(getResources().getColor(R.color.fd));
                    saveText.setClickable(false);
                } else {
                    saveText.setTextColor(getResources().getColor(R.color.p1));
                    saveText.setClickable(true);
                }
            }
        };
        urlEdit.addTextChangedListener(watcher);
        titleEdit.addTextChangedListener(watcher);
        // This call runs once by hand to set the starting state. setOnClickListener above made
        // saveText clickable, and with both fields still empty this call turns it off until text
        // arrives.
        watcher.afterTextChanged(titleEdit.getText());
    }
}
