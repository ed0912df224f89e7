package com.bridazo.test.module.notificationcenter.settingpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bridazo.test.module.notificationcenter.data.NotificationAppItem;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the notification center's settings (APP_TYPE_KEY): 0 picks the junk apps, 1 the
 * private apps, 2 and 3 list the apps that are junk and private now. A junk app's notifications
 * are held back by the organizer; a private app leaves the organizer's list (private wins).
 */
public class NotificationSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int appType = getArguments() == null ? 0 : getArguments().getInt("APP_TYPE_KEY");
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final NotificationAppItem item : ((NotificationCenterSettingActivity) getActivity()).getNotificationItems()) {
            if ((appType == 2 && !item.isJunk) || (appType == 3 && !item.isPrivate)) {
                continue;
            }
            CheckBox box = new CheckBox(inflater.getContext());
            box.setText(item.appName);
            box.setChecked(appType == 1 || appType == 3 ? item.isPrivate : item.isJunk);
            box.setEnabled(appType < 2);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (appType == 1) {
                        setPrivate(item, isChecked);
                    } else {
                        setJunk(item, isChecked);
                    }
                }
            });
            list.addView(box);
        }
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.addView(list);
        return scrollView;
    }

    static void setJunk(NotificationAppItem item, boolean junk) {
        item.isJunk = junk;
        if (junk && item.isPrivate) {
            setPrivate(item, false);
        }
        NotificationCenterProvider.setUnblocked(item.packageName, !junk);
    }

    static void setPrivate(NotificationAppItem item, boolean isPrivate) {
        item.isPrivate = isPrivate;
        List<String> apps = new ArrayList<>(NotificationCenterProvider.getPrivateApps());
        apps.remove(item.packageName);
        if (isPrivate) {
            apps.add(item.packageName);
            if (item.isJunk) {
                setJunk(item, false);
            }
        }
        NotificationCenterProvider.setPrivateApps(apps);
    }
}
