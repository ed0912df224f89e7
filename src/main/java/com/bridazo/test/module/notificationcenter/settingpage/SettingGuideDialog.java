package com.bridazo.test.module.notificationcenter.settingpage;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.R;

/**
 * Explains the settings page's tabs; a tap closes it.
 */
public class SettingGuideDialog extends Dialog {
    public SettingGuideDialog(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.notification_center_setting_guide);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(text);
    }
}
