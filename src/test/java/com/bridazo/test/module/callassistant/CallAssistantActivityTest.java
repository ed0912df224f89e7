package com.bridazo.test.module.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.CallModeActivity;
import com.ralrilin.privacy.FeatureListAdapter;
import com.ralrilin.privacy.FeatureListPresenter;
import com.ralrilin.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        BlockListManager.prefs.getSharedPreferences().edit().clear().commit(); // the store outlives one test's application
    }

    /** The blacklist loads on its own thread and posts its rows to the main thread. */
    private static RecyclerView listShowing(CallAssistantActivity page, int rows) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.tp);
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (list.getAdapter().getItemCount() != rows && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Side bar row 19 opens the page; its switches write what the blocker reads, a listed number is deleted, a typed one is added. */
    @Test
    public void sideBarOpensTheBlacklistWhoseControlsChangeWhatIsBlocked() {
        BlockListManager.addToBlackList(Collections.singletonList("5550100"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        List<FeatureListAdapter.FeatureItem> items = sideBar.getItems();
        int row = 0;
        while (items.get(row).id != 19) {
            row++;
        }
        sideBar.handleItemClick(row);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CallAssistantActivity.class.getName(), open.getComponent().getClassName());
        CallAssistantActivity page = Robolectric.buildActivity(CallAssistantActivity.class, open).setup().get();

        // settings header, private, unknown, all, add row, blacklist header, the listed number
        RecyclerView list = listShowing(page, 7);
        assertEquals("Blocked numbers (1)", ((TextView) list.findViewHolderForAdapterPosition(5).itemView).getText().toString());
        assertEquals("5550100", text(list, 6, R.id.a1p));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gp).performClick();
        assertTrue(BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS"));
        // with the call assistant on, blocking unknown numbers explains itself first
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gp).performClick();
        assertTrue(BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS"));
        ShadowDialog.getLatestDialog().findViewById(R.id.nn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.gp).performClick();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.gp).performClick();
        assertFalse(BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_ALL_NUMBERS"));

        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BlockListManager.getBlackList().isEmpty());
        list = listShowing(page, 6);

        page.findViewById(R.id.tn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent typed = shadowOf(page).getNextStartedActivity();
        assertEquals(CallModeActivity.class.getName(), typed.getComponent().getClassName());
        CallModeActivity entry = Robolectric.buildActivity(CallModeActivity.class, typed).setup().get();
        ((EditText) entry.findViewById(R.id.call_assistant_number_input)).setText("5550111");
        entry.findViewById(R.id.call_assistant_number_button).performClick();
        assertEquals(Collections.singletonList("5550111"), BlockListManager.getBlackList());
        list = listShowing(page, 7);
        assertEquals("5550111", text(list, 6, R.id.a1p));
    }

    /** A toggle row bound into the holder the add row had used reacts to a tap on the row as a toggle row: it opens no add page. */
    @Test
    public void toggleRowInTheAddRowsRecycledHolderOpensNothing() {
        CallAssistantActivity page = Robolectric.buildActivity(CallAssistantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallAssistantActivity.class)).setup().get();
        RecyclerView list = listShowing(page, 6);
        RecyclerView.ViewHolder addRow = list.findViewHolderForAdapterPosition(4);
        list.getAdapter().onBindViewHolder(addRow, 1);
        addRow.itemView.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
