/*
 * Hosts a FastBoostView as the whole screen, shown even over the lock screen, and feeds it a
 * source, titles and a message from intent extras. The view's finish signal and its primary click
 * both notify observers of the content URI from the extras, if one is given, and then close the
 * activity. Back presses and secondary clicks do nothing. onDestroy stops the view so its pending
 * steps and ad are dropped.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

public class FastBoostActivity extends BaseActivity {
    private FastBoostView content;

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final int getThemeResId() {
        return R.style.ll;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // content is always set in onCreate, so this ends the animation and releases any loaded
        // ad.
        content.stop();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        content = new FastBoostView(this);
        content.setAdListener(new FastBoostView.FastBoostAdListener() {
            @Override public final void onFinished() {
                String extra = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(extra)) {
                    getContentResolver().notifyChange(Uri.parse(extra), null);
                }
                finish();
            }
        });
        setContentView(this.content);
        String boostTitle = getIntent().getStringExtra("EXTRA_BOOST_TITLE");
        String boostingTitle = getString(R.string.w3);
        String source = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        this.content.start(TextUtils.isEmpty(source) ? "" : source, boostTitle, boostingTitle, new FastBoostView.FastBoostCallback() {

            @Override public final void onPrimaryClick() {
                String extra = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(extra)) {
                    getContentResolver().notifyChange(Uri.parse(extra), null);
                }
                finish();
            }

            @Override public final void onSecondaryClick() {
            }
        });
        // Only the first setPendingText call counts; a null message hides the message line when
        // the card appears.
        this.content.setPendingText(getIntent().getStringExtra("EXTRA_BOOST_MESSAGE"));
    }
}
