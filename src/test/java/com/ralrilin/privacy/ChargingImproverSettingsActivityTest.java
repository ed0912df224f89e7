package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChargingImproverSettingsActivityTest {

    /** The settings screen's one row, without a title of its own, turns the charging improver on. */
    @Test
    public void rowTurnsTheImproverOn() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ChargingImproverSettingsActivity activity = Robolectric.buildActivity(ChargingImproverSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ah3);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertFalse(((CheckboxCardHolder) row).checkBox.isChecked());

        row.itemView.performClick();

        assertTrue(((CheckboxCardHolder) row).checkBox.isChecked());
        assertTrue(ChargingImproverSettings.isSwitchEnabled());
    }
}
