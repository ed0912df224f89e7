/*
 * Runs a memory clean and shows the result screen, even over the lock screen. When the intent
 * carries apps, their sizes are summed for the displayed figure and those apps are cleaned.
 * Otherwise a scan runs first, and its result feeds the same text and the same clean. The view's
 * finish callback notifies an optional content URI from the intent and closes the activity. The
 * primary button also closes it, and back is ignored.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public class MemoryBoostResultActivity2 extends BaseActivity {
    FastBoostView resultView;


    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        resultView = new FastBoostView(this);
        resultView.setAdListener(new FastBoostView.FastBoostAdListener() {
            @Override
            public void onFinished() {
                // Observers registered on the caller-supplied URI are notified when the view
                // finishes; an empty or missing extra skips the notification.
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                finish();
            }
        });

        setContentView(resultView);
        String buttonText = getString(R.string.w3);
        String title = getString(R.string.ru);
        String fromType = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        resultView.start(fromType, title, buttonText, new FastBoostView.FastBoostCallback() {
            @Override
            public void onPrimaryClick() {
                finish();
            }

            @Override
            public void onSecondaryClick() {

            }
        });

        // Apps handed over by the caller are cleaned directly; otherwise they are scanned first.
        List<HSAppMemory> killedApps = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        // Both a null list and an empty list take the scan path.
        if (killedApps == null || killedApps.isEmpty()) {
            MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
            MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
                @Override
                public final void onSucceeded(List<HSAppMemory> appList, long memoryReleased) {
                    FileSize fileSize = new FileSize(memoryReleased);
                    String killedMemory = fileSize.display;
                    SpannableString text = new SpannableString(killedMemory + getString(R.string.a92));
                    // Only the size part is bold. If the size text were "120 MB", indices 0 to 6
                    // would be bold and the appended string plain.
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, killedMemory.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resultView.setPendingText(text);
                    cleanApps(appList);
                }

                @Override
                public final void onProgressUpdated(int appSize, int totalAppSize, HSAppMemory info) {

                }

                @Override
                public final void onStarted() {

                }

                @Override
                public final void onFailed(int errorCode, String errorDesc) {
                    // On failure the pending text is blanked and no clean is started.
                    resultView.setPendingText("");
                }
            });
        } else {
            // The sizes are summed in a long so that many large app sizes cannot overflow int.
            long memoryReleased = 0;
            for (HSAppMemory appMemory : killedApps) {
                memoryReleased += appMemory.getSize();
            }
            FileSize fileSize = new FileSize(memoryReleased);
            String killedMemory = fileSize.display;
            SpannableString text = new SpannableString(killedMemory + getString(R.string.a92));
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, killedMemory.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultView.setPendingText(text);
            cleanApps(killedApps);

        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.ll;
    }


    private void cleanApps(List<HSAppMemory> killedApps) {
        // Every callback is empty, so the displayed figure comes from the scan or the summed
        // sizes, not from what the clean actually releases.
        MemoryCleaner.getInstance().startClean(killedApps, new MemoryCleaner.CleanListener() {
            @Override
            public final void onStarted() {

            }

            @Override
            public final void onSucceeded(List<HSAppMemory> appList, long memoryReleased) {

            }

            @Override
            public final void onProgressUpdated(int appSize, int totalAppSize, HSAppMemory info) {

            }

            @Override
            public final void onFailed(int errorCode, String errorDesc) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is stopped whenever the activity goes away, whichever path finished it.
        resultView.stop();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit, including the callbacks above, leaves with no
        // transition animation.
        overridePendingTransition(0, 0);
    }
}
