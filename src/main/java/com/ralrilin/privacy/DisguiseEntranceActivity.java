package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * Explains the disguise lock (a locked app opens behind a fake crash screen) and opens its guide,
 * passing on where the user came from.
 */
public class DisguiseEntranceActivity extends AppLockGuardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_disguise_entrance);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.applock_disguise_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DisguiseEntranceActivity.this, DisguiseLockGuideActivity.class)
                        .putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", getIntent().getStringExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE")));
                finish();
            }
        });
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
