/*
 * Shows a non-cancellable dialog over this activity saying an intruder photo was taken, and names
 * the app taken from the first stored photo's file name. The dialog's width is the display width
 * less a margin on each side. The first button logs a click, opens MainActivity with the
 * intruder-selfie jump extra, then dismisses the dialog and finishes. The second button turns
 * intruder alerts off, then dismisses and finishes. Back presses are ignored, so the activity only
 * closes through those buttons.
 */
package com.ralrilin.privacy;

import com.bridazo.test.main.MainActivity;

import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.util.StatusBarUtils;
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
import android.view.WindowManager;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;

import java.util.List;

public class IntruderAlertActivity extends AppLockBaseActivity {
    @Override
    public void onBackPressed() {
        // Ignored: the alert can only be closed with its buttons
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity with no transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected final int getThemeId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColors(this, 0, 0);
        final View dialogView = LayoutInflater.from(this).inflate(2131493202, null);
        final Dialog alertDialog = new Dialog(this, R.style.eb);
        alertDialog.setContentView(dialogView);
        // Together with the ignored back press, this leaves the two buttons as the only way to
        // close the dialog.
        alertDialog.setCancelable(false);
        displayDialog(alertDialog);
        Display display = getWindowManager().getDefaultDisplay();
        // The attributes are read, changed and written back with setAttributes so that the new
        // size is applied to the window.
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // Display width minus the margin on both sides. For example, a 1080 px display with a 24
        // px margin gives 1032 px. The height wraps the content.
        layoutParams.width = display.getWidth() - getResources().getDimensionPixelOffset(R.dimen.hz) * 2;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(layoutParams);
        List<IntruderPhotoManager.IntruderPhoto> photoList = IntruderPhotoManager.getInstance().getPhotos();
        // Stays empty when there are no photos, so the message is formatted with an empty name.
        String packageName = "";
        if (photoList.size() > 0) {
            // Photo file names start with the package name, followed by '_'
            String path = photoList.get(0).path;
            // For example, /data/x/com.example.app_1234.jpg gives the last segment
            // com.example.app_1234.jpg, and the text before its first '_' is com.example.app.
            String[] split = path.split("/");
            packageName = split[split.length - 1].split("_")[0];
            // The package name is replaced by the app's display name. A null result falls back to
            // empty, so getString and the later length checks never see null.
            packageName = AppInfoProvider.AppInfoLoader.get().getAppName(packageName);
            if (packageName == null) {
                packageName = "";
            }
        }
        String text = getString(R.string.p8, packageName);
        SpannableString spannedText = new SpannableString(text);
        // With no name, no span is applied. Otherwise indexOf finds the name's first occurrence in
        // the formatted text, and gives -1 if it is absent.
        int start = packageName.isEmpty() ? -1 : text.indexOf(packageName);
        if (start >= 0) {
            for (CharacterStyle span : new CharacterStyle[]{
                    new StyleSpan(Typeface.BOLD),
                    new ForegroundColorSpan(getResources().getColor(R.color.hk))}) {
                // Bold and colour cover exactly the name. For example, a seven-letter name found
                // at index 10 is styled from 10 up to 17.
                spannedText.setSpan(span, start, start + packageName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) dialogView.findViewById(R.id.y2)).setText(spannedText);
        dialogView.findViewById(R.id.y0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEvent("xy_intruder_alert_click");
                // CLEAR_TOP with NEW_TASK brings an existing MainActivity forward and removes the
                // activities above it. The extra carries the intruder-selfie jump value.
                IntruderAlertActivity.this.startActivity(new Intent(IntruderAlertActivity.this, MainActivity.class)
                        .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_INTRUDER_SELFIE")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                alertDialog.dismiss();
                IntruderAlertActivity.this.finish();
            }
        });
        dialogView.findViewById(R.id.y1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The alert setting is turned off before the dialog closes, so this button opts
                // the user out of further alerts.
                AppLockManager.setIntruderAlertEnabled(false);
                alertDialog.dismiss();
                IntruderAlertActivity.this.finish();
            }
        });
        // The view event is logged on each creation, after the dialog is shown and wired.
        EventTracker.logEvent("xy_intruder_alert_view");
    }
}
