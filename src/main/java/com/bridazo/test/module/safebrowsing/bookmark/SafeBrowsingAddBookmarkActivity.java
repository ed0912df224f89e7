/*
 * Screen that collects a title and a URL for a new bookmark and saves it. One text watcher on both
 * fields makes the save button clickable only while neither field is empty. Tapping save builds a
 * BookmarkEntry from the current text and inserts it through the BookmarkDatabase singleton on a
 * background thread. It then posts back to the main thread to set result code 2 and close. The
 * bookmarks list starts this screen with request code 1 and acts on that result code.
 */
package com.bridazo.test.module.safebrowsing.bookmark;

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
import com.bridazo.test.module.safebrowsing.db.BookmarkDatabase;
import com.bridazo.test.module.safebrowsing.model.BookmarkEntry;
import com.ralrilin.privacy.R;

public class SafeBrowsingAddBookmarkActivity extends BaseSafeBrowsingActivity {
    EditText urlEditText;
    EditText titleEditText;
    TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.af);

        // Removes the window's background drawable, so only the layout's own views are drawn
        // behind the content.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.ai));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.i0, null));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Back navigation closes the screen without calling setResult, so the caller gets the
        // default canceled code rather than 2 and does not refresh.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        titleEditText = (EditText)findViewById(R.id.c0);
        urlEditText = (EditText)findViewById(R.id.c1);
        saveButton = (TextView)findViewById(R.id.bz);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the tapped view before the worker starts keeps a second tap from
                // queueing a duplicate insert while the first one runs.
                v.setEnabled(false);
                // Both fields are read here on the main thread, because views must not be touched
                // from the worker thread below.
                final String titleText = titleEditText.getText().toString();
                String urlText = urlEditText.getText().toString();
                final BookmarkEntry entry = new BookmarkEntry();
                entry.title = titleText;
                entry.url = urlText;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The database insert runs off the main thread. setResult and finish must
                        // run on the main thread, so they are posted through a Handler bound to
                        // the main looper.
                        BookmarkDatabase.getInstance().insert(entry);
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 2 is the value the bookmarks list checks for its
                                // request code 1 to know that a bookmark was added.
                                setResult(2);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it for the
        // button to start inert while both fields are still empty.
        saveButton.setClickable(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public final void afterTextChanged(final Editable s) {
                // Both fields are re-read on every edit because the same watcher serves both of
                // them. For example, a title of "News" with an empty URL takes the else branch and
                // leaves the button unclickable.
                boolean urlEmpty = urlEditText.getText().toString().isEmpty();
                boolean titleEmpty = titleEditText.getText().toString().isEmpty();
                if (!urlEmpty && !titleEmpty) {
                    saveButton.setTextColor(getResources().getColor(R.color.p1));
                    saveButton.setClickable(true);
                } else {
                    saveButton.setTextColor(getResources().getColor(R.color.fd));
                    saveButton.setClickable(false);
                }
            }
        };

        // The single watcher is attached to both fields, so typing in either one re-evaluates the
        // pair.
        urlEditText.addTextChangedListener(textWatcher);
        titleEditText.addTextChangedListener(textWatcher);

    }
}
