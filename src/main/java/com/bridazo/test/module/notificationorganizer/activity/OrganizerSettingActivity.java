package com.bridazo.test.module.notificationorganizer.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;
import com.tormerio.commons.utils.ContentProviderHelper;

import java.util.List;

/** The organizer's settings: one check box an app; a checked app's notifications are held back. */
public class OrganizerSettingActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizer_settings);
        setTitle(R.string.organizer_settings);
        Bundle bundle = ContentProviderHelper.call(NotificationOrganizerProvider.getOrganizerUri(this), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        List<String> unblocked = bundle == null ? null : bundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        LinearLayout list = findViewById(R.id.organizer_settings_list);
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        for (ResolveInfo app : apps) {
            final String packageName = app.activityInfo.packageName;
            if (packageName.equals(getPackageName())) {
                continue;
            }
            CheckBox box = new CheckBox(this);
            box.setText(app.loadLabel(getPackageManager()));
            box.setTag(packageName);
            box.setChecked(unblocked == null || !unblocked.contains(packageName));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean blocked) {
                    Bundle extras = new Bundle();
                    extras.putString("EXTRA_APP_PACKAGE_NAME", packageName);
                    ContentProviderHelper.call(NotificationOrganizerProvider.getOrganizerUri(OrganizerSettingActivity.this),
                            blocked ? "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST" : "METHOD_ADD_APP_TO_UNBLOCK_LIST", null, extras);
                }
            });
            list.addView(box);
        }
    }
}
