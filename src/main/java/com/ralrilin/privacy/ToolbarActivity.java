package com.ralrilin.privacy;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * A page under a toolbar (view {@code and}) with the page's title and a back arrow; its dialogs
 * close through {@link #refreshContent()}.
 */
public class ToolbarActivity extends BaseActivity2 {

    /** Makes the layout's toolbar the action bar, with the title and a back arrow. */
    protected void setUpToolbar(int titleResId) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(titleResId);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Closes the dialog that the page shows, once one of its buttons has done its work. */
    public void refreshContent() {
        dismissDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
