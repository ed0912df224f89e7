/*
 * Shows one clipboard entry's text and formatted time, taken from the launching intent or from
 * saved state, and lets the user delete it. loadContent fills the views and the id and index
 * fields, and onSaveInstanceState writes the same keys back. The delete button uses these fields:
 * the provider delete runs on AppExecutors, then the main thread clears the system clip if the
 * entry was at index 0, opens the done page and finishes.
 */
package com.bridazo.test.module.clipboardmanager;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;
import com.bridazo.test.module.clipboardmanager.util.ClipboardHelper;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Arrays;

import net.vallara.autopilot.AutopilotEvents;

public class ClipboardManagerContentActivity extends BaseActivity2 {
    /**
     * Database id of the shown entry; deletion runs only when it is above 0, so a missing intent
     * extra (-1) or a saved state without the key (0) turns deletion off.
     */
    private long itemId = 0;
    /**
     * Position of the entry in the list screen; 0 marks the entry that holds the current system
     * clip there.
     */
    private int itemIndex = -1;
    private TextView contentText;
    private TextView timeText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.b0);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(getString(R.string.clipboard_manager_title));
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadContent(savedInstanceState);
    }

    /**
     * Reached when the list screen opens this single-top activity again; it reloads from the
     * intent and never from saved state.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadContent(null);
    }

    /**
     * Writes the same keys loadContent reads, so a recreated activity shows the same entry with
     * the same id and index.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!(this.timeText == null || this.timeText.getText() == null || this.contentText == null || this.contentText.getText() == null)) {
            outState.putString("EXTRA_CLIPBOARD_MANAGER_CONTENT_TEXT", this.contentText.getText().toString());
            outState.putString("EXTRA_CLIPBOARD_MANAGER_CONTENT_TIME", this.timeText.getText().toString());
            outState.putLong("EXTRA_CLIPBOARD_MANAGER_CONTENT_ID", this.itemId);
            outState.putInt("EXTRA_CLIPBOARD_MANAGER_CONTENT_INDEX", this.itemIndex);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        return true;
    }

    /**
     * The settings item opens the settings screen and finishes this one, so the user does not come
     * back to it.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.oo) {
            startActivity(new Intent(this, ClipboardManagerSettingActivity.class));
            finish();
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Saved state takes priority over the intent. The id defaults differ, -1 from the intent and 0
     * from saved state, and both block deletion.
     */
    private void loadContent(Bundle savedInstanceState) {
        String contentString = savedInstanceState == null ? getIntent().getStringExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_TEXT") : savedInstanceState.getString("EXTRA_CLIPBOARD_MANAGER_CONTENT_TEXT");
        String timeString = savedInstanceState == null ? getIntent().getStringExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_TIME") : savedInstanceState.getString("EXTRA_CLIPBOARD_MANAGER_CONTENT_TIME");
        int i;
        if (savedInstanceState == null) {
            i = getIntent().getIntExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_INDEX", -1);
        } else {
            i = savedInstanceState.getInt("EXTRA_CLIPBOARD_MANAGER_CONTENT_INDEX", -1);
        }
        this.itemIndex = i;
        if (savedInstanceState == null) {
            this.itemId = getIntent().getLongExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_ID", -1);
        } else {
            this.itemId = savedInstanceState.getLong("EXTRA_CLIPBOARD_MANAGER_CONTENT_ID");
        }
        this.contentText = (TextView) findViewById(R.id.oc);
        this.contentText.setText(contentString);
        this.timeText = (TextView) findViewById(R.id.od);
        this.timeText.setText(timeString);
        // The delete by id runs on AppExecutors; clearing the clip, the done page and finish are
        // posted back to the main looper because they touch the UI.
        findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AutopilotEvents.logEvent("topic-1519626954825-5", "itemdelete_clicked");
                if (ClipboardManagerContentActivity.this.itemId > 0) {
                    AppExecutors.getInstance().executor.execute(new Runnable() {
                        public final void run() {
                            ArrayList<Long> ids = new ArrayList(Arrays.asList(new Long[]{Long.valueOf(ClipboardManagerContentActivity.this.itemId)}));
                            ClipboardManagerProvider.deleteByIds(ids);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public final void run() {
                                    // Entry 0 in the list screen holds the current system clip
                                    // after a load, so deleting it also clears the clipboard.
                                    if (ClipboardManagerContentActivity.this.itemIndex == 0) {
                                        ClipboardHelper.clearCurrentClip();
                                    }
                                    DonePageLauncher.start(ClipboardManagerContentActivity.this, "ClipboardManager", ClipboardManagerContentActivity.this.getString(R.string.ab1), ClipboardManagerContentActivity.this.getString(R.string.m5), "");
                                    ClipboardManagerContentActivity.this.finish();
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
