/*
 * Shows one full-screen alert view per incoming message, stacked over a base layout and grouped by
 * sender address in alertsByTag. The first alert comes from the launching intent in onCreate, and
 * later ones come from onNewIntent; both go through showMessageAlert. Each alert's listener takes
 * it out of its address group and off the screen when the action is taken or a message is sent,
 * and the activity finishes once no group is left. Recording, the back key and a home-key
 * broadcast end the whole stack at once, and onDestroy destroys whatever alerts are still tracked.
 */
package com.bridazo.test.module.callassistant.messageassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAssistantAlertActivity extends BaseActivity2 {


    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, and only the value "homekey" finishes
     * the activity; any other reason, or a missing one (TextUtils.equals treats null as unequal),
     * leaves the alerts showing.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {

            String reason = intent.getStringExtra("reason");
            if (TextUtils.equals(reason, "homekey")) {

                finish();

            }
        }
    };

    /**
     * Maps a message address to its alerts in arrival order; the action and sent paths remove an
     * address as soon as its list empties, so an empty map means no alert is left on screen.
     */
    private Map<String, List<MessageAssistantLayout>> alertsByTag = new HashMap<>();

    private void showMessageAlert(final MessageInfo data) {

        // The address is required because it becomes both the map key and the view tag, so a null
        // MessageInfo (a new intent without the extra) or an empty address adds nothing.
        if (data == null || TextUtils.isEmpty(data.address)) {
            return;
        }
        AutopilotEvents.logEvent("topic-1524627032593-202", "message_ass_alert_viewed");
        // Inflated without a parent; its full-screen layout params come from the addContentView
        // call at the end of this method.
        final MessageAssistantLayout alert = (MessageAssistantLayout) LayoutInflater.from(this).inflate(R.layout.nj, null);
        // The callbacks below find this alert's group again through getTag().toString(), so the
        // tag must stay equal to the key used in alertsByTag.
        alert.setTag(data.address);
        alert.setMessageInfo(data);

        alert.setListener(new MessageAssistantLayout.Listener() {
            @Override
            public void onRecordClicked() {

                // Record destroys every tracked alert under every address, clears all address
                // entries and finishes the activity.
                for (String s : alertsByTag.keySet()) {
                    for (MessageAssistantLayout messageAssistantLayout : alertsByTag.get(s)) {

                        messageAssistantLayout.destroy();
                    }
                }
                alertsByTag.clear();

                ((ViewGroup) alert.getParent()).removeView(alert);

                if (alertsByTag.isEmpty()) {

                    finish();
                }


            }

            @Override
            public void onActionClicked() {

                // A null list means the address is no longer tracked, and then nothing is removed
                // or finished.
                List<MessageAssistantLayout> alertList = alertsByTag.get(alert.getTag().toString());
                if (alertList != null) {

                    alertList.remove(alert);
                    // Example: two alerts from one address; the first action leaves a list of size
                    // 1, so the key stays and the activity stays open; the second empties the
                    // list, drops the key, and the finish check below ends the activity.
                    if (alertList.isEmpty()) {

                        alertsByTag.remove(alert.getTag().toString());
                    }


                    ((ViewGroup) alert.getParent()).removeView(alert);
                    alert.destroy();

                    if (alertsByTag.isEmpty()) {

                        finish();
                    }


                }
            }

            @Override
            public void onMessageSent() {

                // Same bookkeeping as onActionClicked: leave the group, drop an empty group,
                // remove and destroy the view, and finish once nothing is tracked.
                List<MessageAssistantLayout> alertList = alertsByTag.get(alert.getTag().toString());
                if (alertList != null) {

                    alertList.remove(alert);
                    if (alertList.isEmpty()) {

                        alertsByTag.remove(alert.getTag().toString());
                    }


                    ((ViewGroup) alert.getParent()).removeView(alert);
                    alert.destroy();

                    if (alertsByTag.isEmpty()) {

                        finish();
                    }


                }
            }
        });


        // A further message from an address already on screen is appended to that address's list
        // rather than replacing the earlier alert.
        if (alertsByTag.containsKey(data.address)) {

            alertsByTag.get(data.address).add(alert);

        } else {

            // A list created with one element: the new alert.
            alertsByTag.put(data.address, new ArrayList<MessageAssistantLayout>() {{
                this.add(alert);
            }});

        }
        addContentView(alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }


    @Override
    public final int getThemeResId() {
        return R.style.mk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od);
        // Registered here and unregistered in onDestroy, which still runs when the missing-extra
        // branch below finishes early.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        MessageInfo data = getIntent().getParcelableExtra("EXTRA_MESSAGE_INFO");
        if (data == null) {
            finish();
            return;
        }

        showMessageAlert(data);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys only the alerts still tracked; alerts closed by action or send were removed
        // from their lists first, and recording cleared the map, so no alert is destroyed twice.
        unregisterReceiver(homeKeyReceiver);


        for (String s : alertsByTag.keySet()) {
            for (MessageAssistantLayout messageAssistantLayout : alertsByTag.get(s)) {

                messageAssistantLayout.destroy();
            }
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            // Back is consumed and closes every stacked alert at once, not just the top one.
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A missing extra casts to null and is then ignored by showMessageAlert, leaving the
        // current alerts as they are.
        showMessageAlert((MessageInfo) intent.getParcelableExtra("EXTRA_MESSAGE_INFO"));
    }


}
