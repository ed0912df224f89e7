package com.bridazo.test.module.promote;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteManagerTest {

    @Test
    public void jobScreenCardPromotesTheFirstFeatureStillOffUntilAllAreOn() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
        SettingProvider.setSmartChargingSwitch(context, true, 0);
        final boolean[] clicked = {false};
        PromoteManager.PromoteCard card = PromoteManager.getInstance().getPromoteCard(5, new PromoteManager.PromoteCallback() {
            @Override
            public void onCardClicked() {
                clicked[0] = true;
            }
        });
        assertEquals(context.getString(R.string.flow_promote_locker_title),
                ((TextView) card.view.findViewById(R.id.flow_card_title)).getText().toString());
        card.view.findViewById(R.id.flow_card_action).performClick();
        assertTrue(clicked[0]);
        assertTrue(SettingProvider.isSmartLockerOn(context));

        SettingProvider.setWebProtectionSwitch(context, true);
        assertNull(PromoteManager.getInstance().getCard(7, new PromoteManager.PromoteCallback() {
        }).cardView);
    }

    @Test
    public void sessionStartReachesThePromotions() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("hs.app.session.SESSION_START").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("Promote_Session_Started");
        }
        assertTrue(logged);
    }
}
