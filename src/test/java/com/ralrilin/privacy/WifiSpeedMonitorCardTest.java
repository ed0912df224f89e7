package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorCardTest {

    @Test
    public void turnOnOpensTheMonitorBetweenTheCallbacks() {
        BaseActivity2 activity = Robolectric.setupActivity(BaseActivity2.class);
        final List<String> calls = new ArrayList<>();
        Card card = new WifiSpeedMonitorCardProvider().createCard();
        assertFalse(card.shouldShow());
        RecyclerView.ViewHolder holder = card.createViewHolder(activity);
        card.bindViewHolder(activity, holder, new Card.ItemViewCallback() {
            public void onFix() { calls.add("fix"); }
            public void onIgnore() { calls.add("ignore"); }
            public void onBeforeAction() { calls.add("before:" + WifiSpeedMonitorSettings.isMonitorOpen()); }
            public void onAfterAction() { calls.add("after:" + WifiSpeedMonitorSettings.isMonitorOpen()); }
            public void onDismiss() { calls.add("dismiss"); }
        });
        CardViewHolder cardHolder = (CardViewHolder) holder;
        assertEquals(activity.getString(R.string.acw), cardHolder.title.getText().toString());

        cardHolder.actionButton.performClick();

        assertTrue(WifiSpeedMonitorSettings.isMonitorOpen());
        assertTrue(card.shouldShow());
        assertEquals("[before:false, after:true]", calls.toString());
    }
}
