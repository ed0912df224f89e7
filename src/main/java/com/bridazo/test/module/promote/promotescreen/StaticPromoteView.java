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
 * If the locker is not installed within SWITCH_ON_DELAY, the app's own smart locker is switched
 * on instead (SmartLockerSwitchOnReceiver cancels that when the locker is installed).
 */
public class StaticPromoteView extends FrameLayout implements NewPromoteMagicLockerActivity.JumpStateProvider {
    static final long SWITCH_ON_DELAY = 30 * 60 * 1000L;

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
        PendingIntent switchOn = PendingIntent.getBroadcast(context, 0,
                new Intent("ACTION_SMART_LOCKER_SWITCH_ON").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC, System.currentTimeMillis() + SWITCH_ON_DELAY, switchOn);
        AnalyticsLogger.logEvent("Promote_SmartLocker_Clicked", "Package", promotedPackage());
    }

    @Override
    public boolean getHasJumpedToGooglePlay() {
        return hasJumpedToGooglePlay;
    }
}
