package com.bridazo.test.module.promote.promotescreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotConfig;

/**
 * The magic locker promotion: a picture of the locker and a button that opens its store page.
 * Like PromoteMagicLockerActivity, the button also schedules the switch-on of the app's own smart
 * locker every SWITCH_ON_INTERVAL; SmartLockerSwitchOnReceiver cancels it once the locker is
 * installed.
 */
public class StaticPromoteView extends FrameLayout implements NewPromoteMagicLockerActivity.JumpStateProvider {
    static final long SWITCH_ON_INTERVAL = 15 * 60 * 1000L;

    private boolean hasJumpedToGooglePlay;

    public StaticPromoteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.flow_magic_locker_promote, this);
        findViewById(R.id.flow_magic_locker_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
            }
        });
    }

    /** The locker each picture style promotes. */
    static String promotedPackage() {
        switch (AutopilotConfig.getString("topic-1509941088660", "picture_style", "personalize_static")) {
            case "charging_static":
            case "chargingREAL_static":
                return "com.app.lock.screen.lock.wallpaper";
            case "security_static":
                return "com.lockscreen.free.app.theme";
            default:
                return "com.fasttrack.lockscreen";
        }
    }

    void openStorePage() {
        Context context = getContext();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promotedPackage()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            return;
        }
        hasJumpedToGooglePlay = true;
        // The same pending intent as the receiver cancels.
        PendingIntent switchOn = PendingIntent.getBroadcast(context, 0,
                new Intent("ACTION_SMART_LOCKER_SWITCH_ON"), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), SWITCH_ON_INTERVAL, switchOn);
        AnalyticsLogger.logEvent("Promote_SmartLocker_Clicked", "Package", promotedPackage());
    }

    @Override
    public boolean getHasJumpedToGooglePlay() {
        return hasJumpedToGooglePlay;
    }
}
