package com.bridazo.test.module.setting.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.setting.SettingLanguageActivity;
import com.bridazo.test.module.setting.SettingNotificationActivity;
import com.bridazo.test.module.setting.b.SettingCell;
import com.ralrilin.privacy.R;

import java.util.List;

/**
 * Holds the provider of the settings screen's groups, which the application sets at start.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    public GroupProvider groupProvider;

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /** The general group's language row. */
    public class DefaultSettingCell extends SettingCell {
        @Override
        public CharSequence getTitle(Context context) {
            return context.getString(R.string.flow_setting_language);
        }

        @Override
        public void onClick(Activity activity) {
            activity.startActivity(new Intent(activity, SettingLanguageActivity.class));
        }
    }

    /** The general group's notifications row. */
    public class ExtraSettingCell extends SettingCell {
        @Override
        public CharSequence getTitle(Context context) {
            return context.getString(R.string.flow_setting_notification);
        }

        @Override
        public void onClick(Activity activity) {
            activity.startActivity(new Intent(activity, SettingNotificationActivity.class));
        }
    }

    public interface GroupProvider {
        List<SettingGroup> getGroups();
    }
}
