/*
 * Shows a full-screen result view after a boost, picks its title from the boost type, and runs a
 * scan whose listener fills in the view's pending text. onCreate builds and starts a
 * FastBoostView, then hands control to either AppUsageMonitor with a BoostResultUsageListener
 * (type 2) or a MemoryCleaner scan with a BoostResultMemoryListener (all other types). When the
 * view reports it is done, the content URI from the intent is notified and the activity closes;
 * onDestroy stops the view.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

public class BoostResultActivity extends BaseActivity {
    FastBoostView contentView;
    private int boostType;

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids make the activity close with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final int getThemeResId() {
        return R.style.lp;
    }

    /**
     * Empty on purpose so Back does nothing; only the view's callbacks close the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the result view appear on top of the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        contentView = new FastBoostView(this);
        contentView.setAdListener(new FastBoostView.FastBoostAdListener() {
            public final void onFinished() {
                // Runs when the view finishes: observers of the URI passed by the launching intent
                // get a change notification, then the activity closes.
                Uri uri = Uri.parse(getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI"));
                getContentResolver().notifyChange(uri, null);
                finish();
            }
        });

        setContentView(contentView);

        // A missing extra means type 1; only types 2 and 3 replace the default R.string.ru title.
        boostType = getIntent().getIntExtra("EXTRA_KEY_BOOST_TYPE", 1);
        String adPlacement = getString(R.string.w3);
        String title = getString(R.string.ru);
        switch (boostType) {
            case 2:
                title = getString(R.string.d7);
                break;
            case 3:
                title = getString(R.string.j7);
                break;
        }

        contentView.start("SmartLock_Tips", title, adPlacement, new FastBoostView.FastBoostCallback() {
            public final void onPrimaryClick() {
                finish();
            }

            public final void onSecondaryClick() {

            }
        });

        // Type 2 reads app usage with a custom filter; every other type, including 3, runs a
        // memory scan, and the listener picks the text by type.
        switch (boostType) {
            case 2:
                AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(false));
                AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new BoostResultUsageListener(this));
                break;
            default:
                MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                MemoryCleaner.getInstance().startScan(new BoostResultMemoryListener(this, boostType));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the start call in onCreate.
        contentView.stop();
    }
}
