package com.bridazo.test.module.promote.promotelist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteListActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
    }

    private PromoteListActivity openAfterBoost() {
        // The way the memory boost screen opens it when its job is done.
        Intent intent = new Intent(context, PromoteListActivity.class);
        intent.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", "Memory Boost");
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", "Boosted");
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", "120 MB freed");
        intent.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
        PromoteListActivity activity = Robolectric.buildActivity(PromoteListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void promoteListOffersTheFeaturesThatAreOffAndTurnsOneOn() {
        PromoteListActivity activity = openAfterBoost();
        assertEquals("Boosted", ((TextView) activity.findViewById(R.id.vi)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.vf);
        // The notification toggles are on from the start, so three features are offered.
        assertEquals(3, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.flow_card_action).performClick();

        assertTrue(SettingProvider.isSmartChargingOn(context));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void featuresAlreadyOnAreNotPromoted() {
        SettingProvider.setSmartLockerSwitch(context, true);
        SettingProvider.setWebProtectionSwitch(context, true);
        PromoteListActivity activity = openAfterBoost();
        RecyclerView list = activity.findViewById(R.id.vf);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(SettingProvider.isSmartChargingOn(context));
    }
}
