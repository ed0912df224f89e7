/*
 * Handles the select-apps button. Without notification listener access, it opens the system
 * listener settings, shows a permission notification and starts the fragment's polling: message
 * 100 every second, stopped by 101 after 120 s. With access, it marks the records as authorized,
 * resets the selection, removes each selection key and reloads the list.
 */
package com.ralrilin.privacy;

import android.content.Intent;

import com.bridazo.test.module.privatemessage.homepage.view.PrivateMessageSelectAppsView;

final class SelectAppsClickListener implements PrivateMessageSelectAppsView.OnSelectAppsButtonClickListener {
    final PrivateMessageFragment mFragment;

    SelectAppsClickListener(PrivateMessageFragment fragment) {
        mFragment = fragment;
    }
    @Override
    public final void onSelectAppsButtonClick() {
        boolean enabled = NotificationListenerUtils.isNotificationListenerEnabled(mFragment.getActivity());
        if (!enabled) {
            AppLockManager.setSettingsPackage("com.android.settings");
            try {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // If no activity handles the settings action, the exception is ignored and the
                // polling still starts.
                mFragment.getActivity().startActivity(intent);
            } catch (Exception ignored) {
            }
            NotificationUtils.showPermissionNotification();
            // Pending messages are removed before new ones are sent, so repeated clicks restart
            // the timers and keep a single polling chain.
            mFragment.handler.removeMessages(100);
            mFragment.handler.removeMessages(101);
            mFragment.handler.sendEmptyMessageDelayed(100, 1000);
            mFragment.handler.sendEmptyMessageDelayed(101, 120000);
        } else {
            NotificationRecords.setAuthorized(true);
            NotificationRecords.resetSelection();
            for (String tag : NotificationRecords.getSelectionKeys()) {
                NotificationRecords.removeSelectionKey(tag);
            }
            mFragment.loadMessages();
        }
    }
}
