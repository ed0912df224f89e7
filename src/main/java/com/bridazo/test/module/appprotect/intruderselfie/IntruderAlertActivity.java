/*
 * Shows a non-cancelable alert dialog saying an intruder photo was taken, and names the app parsed
 * from the first stored photo's file name. onCreate inflates the layout into a Dialog, sizes it to
 * the display width minus a margin on each side, and makes the app name bold and coloured in the
 * message. One button opens MainActivity with an extra asking it to jump to the intruder selfie
 * page. The other button clears the new-intruder-photo flag in AppLockProvider. Both buttons
 * dismiss the dialog and finish the activity, and the back key is ignored.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import com.bridazo.test.main.MainActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.R;

import java.util.List;

public class IntruderAlertActivity extends AppLockBaseActivity {

    @Override
    protected final int getThemeId() {
        return R.style.jo;
    }

    /**
     * Left empty so the back key does nothing; the activity can only be closed through the
     * dialog's two buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();

        // Zero animation resources remove the closing transition, so the screen underneath
        // reappears without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBar(this, 0, 0);
        final View rootView = LayoutInflater.from(this).inflate(R.layout.kz, null);
        final Dialog dialog = new Dialog(this, R.style.es);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);

        // The dialog is shown first, and its window attributes are changed afterwards.
        showDialogSafely(dialog);

        // set dialog width
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
        // The dimen is subtracted once per side: on a 1080 px wide display with a 16 px margin,
        // the dialog is 1080 - 32 = 1048 px wide.
        dialogLayoutParams.width = display.getWidth() - this.getResources().getDimensionPixelOffset(R.dimen.kj) * 2;
        dialogLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dialogLayoutParams);

        // set intruder text
        List<IntruderPhotoManager.IntruderPhoto> intruderPhotoList = IntruderPhotoManager.getInstance().getPhotos();
        String appName = "";
        // With no stored photos, appName stays empty, so the message is formatted with an empty
        // name and no span is applied.
        if (intruderPhotoList.size() > 0) {
            String path = intruderPhotoList.get(0).path;
            // The package name is the last path segment up to its first underscore, so
            // "/x/com.example.mail_123.jpg" gives "com.example.mail". A name without an underscore
            // is used whole.
            String[] pathSplits = path.split("/");
            String[] tmpSplits = pathSplits[pathSplits.length - 1].split("_");
            String pkgName = tmpSplits[0];
            appName = AppInfoManager.getInstance().getAppName(pkgName);
            // An unknown package gives null here; the empty-string fallback keeps the isEmpty and
            // indexOf calls below from failing.
            if (appName == null) {
                appName = "";
            }
        }

        String describe = getString(R.string.si, appName);
        SpannableString result = new SpannableString(describe);
        // An empty name would match at index 0 with length 0, so it is turned into -1 to skip
        // styling. Otherwise only the first occurrence of the name in the message is styled.
        int start = appName.isEmpty() ? -1 : describe.indexOf(appName);
        if (start >= 0) {
            // Bold and the colour are applied as two separate spans over the same range.
            for (CharacterStyle span : new CharacterStyle[]{new StyleSpan(Typeface.BOLD),
                    new ForegroundColorSpan(getResources().getColor(R.color.jz))}) {
                result.setSpan(span, start, start + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView textView = (TextView) rootView.findViewById(R.id.a7n);
        textView.setText(result);

        // click view button, go to MainActivity and jump to the intruder selfie page
        rootView.findViewById(R.id.a7l).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsLogger.logEvent("xy_intruder_alert_click");

                // NEW_TASK lets MainActivity start from this activity. CLEAR_TOP brings an
                // existing MainActivity forward and removes the activities above it, and the extra
                // pair tells it which page to open.
                Intent intent = new Intent(IntruderAlertActivity.this, MainActivity.class)
                        .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_INTRUDER_SELFIE")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
                IntruderAlertActivity.this.finish();
            }
        });

        // close the alert and clear the new intruder photo flag
        rootView.findViewById(R.id.a7m).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only the close button clears the flag; the view button leaves it as it is.
                AppLockProvider.setNewIntruderPhoto(false);

                dialog.dismiss();
                IntruderAlertActivity.this.finish();
            }
        });

        AnalyticsLogger.logEvent("xy_intruder_alert_view");
    }
}
