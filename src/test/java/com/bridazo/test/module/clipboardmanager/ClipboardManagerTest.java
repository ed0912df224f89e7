package com.bridazo.test.module.clipboardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.clipboardmanager.data.ClipboardDataManager;
import com.bridazo.test.module.clipboardmanager.data.ClipboardEntry;
import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;
import com.bridazo.test.module.clipboardmanager.util.ClipboardHelper;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerTest {

    private static void drainExecutor() throws Exception {
        AppExecutors.getInstance().executor.submit(new Runnable() {
            public void run() {
            }
        }).get(Waits.BOUND_MILLIS, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** A copied text is logged by the work process's clip listener; the content page deletes it. */
    @Test
    public void copiedTextIsKeptAndContentPageDeletesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as the work process of OptimizerApplication registers it
        ClipboardDataManager dataManager = new ClipboardDataManager();
        dataManager.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        dataManager.clipboardManager.addPrimaryClipChangedListener(dataManager.clipChangedListener);
        dataManager.clipboardManager.setPrimaryClip(ClipData.newPlainText("", "secret note"));
        ShadowLooper.idleMainLooper();
        List<ClipboardEntry> entries = ClipboardManagerProvider.queryAll();
        assertEquals(1, entries.size());
        assertEquals("secret note", entries.get(0).text);

        Intent intent = new Intent(context, ClipboardManagerContentActivity.class)
                .putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_ID", entries.get(0).id)
                .putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_TEXT", entries.get(0).text)
                .putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_INDEX", 0);
        ClipboardManagerContentActivity activity = Robolectric.buildActivity(ClipboardManagerContentActivity.class, intent).setup().get();
        assertEquals("secret note", ((TextView) activity.findViewById(R.id.oc)).getText().toString());
        activity.findViewById(R.id.ob).performClick();
        drainExecutor();
        assertTrue(ClipboardManagerProvider.queryAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** The store keeps the newest 100 texts; an empty text or id list writes nothing. */
    @Test
    public void storeKeepsNewestHundred() {
        for (int i = 1; i <= 101; i++) {
            ClipboardEntry entry = new ClipboardEntry();
            entry.text = "text " + i;
            entry.createTime = i;
            assertTrue(ClipboardManagerProvider.insertEntry(entry));
        }
        List<ClipboardEntry> entries = ClipboardManagerProvider.queryAll();
        assertEquals(100, entries.size());
        assertEquals("text 101", entries.get(0).text);
        assertEquals("text 2", entries.get(99).text);
        assertFalse(ClipboardManagerProvider.insertEntry(new ClipboardEntry()));
        assertEquals(-1, ClipboardManagerProvider.deleteByIds(new java.util.ArrayList<Long>()));
    }

    /** Turning the switch off asks first; only the confirm button stores it off. */
    @Test
    public void settingSwitchOffNeedsConfirmation() {
        ClipboardManagerSettingActivity activity = Robolectric.buildActivity(ClipboardManagerSettingActivity.class).setup().get();
        PreferenceStore store = PreferenceStore.getInstance(activity, "optimizer_log_clipboard_content");
        activity.findViewById(R.id.azj).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(store.getBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(store.getBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true));
    }

    /** The list shows the stored texts under the current clip; a row opens its page; select all and delete wipe the store. */
    @Test
    public void listShowsHistoryAndDeletesAll() throws Exception {
        ClipboardManagerActivity activity = openListOfTwoNotes();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ok);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ClipboardManagerProvider.queryAll().size());
        assertEquals("new note", ((TextView) list.getChildAt(0).findViewById(R.id.clipboard_item_text)).getText().toString());
        list.getChildAt(1).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("old note", opened.getStringExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_TEXT"));

        activity.findViewById(R.id.ol).performClick();
        activity.findViewById(R.id.oe).performClick();
        drainExecutor();
        assertTrue(ClipboardManagerProvider.queryAll().isEmpty());
        assertTrue(ClipboardHelper.getCurrentClip().text == null || ClipboardHelper.getCurrentClip().text.isEmpty());
    }

    /** Back on the confirmation keeps logging on, and the switch shows it on again. */
    @Test
    public void backOnTheConfirmationPutsTheSwitchBack() {
        ClipboardManagerSettingActivity activity = Robolectric.buildActivity(ClipboardManagerSettingActivity.class).setup().get();
        activity.findViewById(R.id.azj).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((android.support.v7.widget.SwitchCompat) activity.findViewById(R.id.azj)).isChecked());
    }

    /** A row tapped while the deleted rows slide out, before the list is rebuilt, opens nothing. */
    @Test
    public void rowTappedWhileDeletingOpensNothing() throws Exception {
        ClipboardManagerActivity activity = openListOfTwoNotes();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ok);
        list.getChildAt(1).findViewById(R.id.o7).performClick();
        activity.findViewById(R.id.oe).performClick();
        list.getChildAt(1).performClick();
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** The list page over a stored "old note" under the current clip "new note", its list laid out. */
    private static ClipboardManagerActivity openListOfTwoNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardEntry stored = new ClipboardEntry();
        stored.text = "old note";
        stored.createTime = 1000L;
        ClipboardManagerProvider.insertEntry(stored);
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "new note"));
        ClipboardManagerActivity activity = Robolectric.buildActivity(ClipboardManagerActivity.class).setup().get();
        drainExecutor();
        drainExecutor();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ok);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }
}
