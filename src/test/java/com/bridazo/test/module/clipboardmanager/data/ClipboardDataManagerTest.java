package com.bridazo.test.module.clipboardmanager.data;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class ClipboardDataManagerTest {

    /** Each new clipboard text is stored in the clipboard manager's store, newest first; empty clips are not. */
    @Test
    public void copiedTextsAreLogged() throws Exception {
        ClipboardDataManager dataManager = new ClipboardDataManager();
        dataManager.clipboardManager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        dataManager.clipboardManager.addPrimaryClipChangedListener(dataManager.clipChangedListener);

        dataManager.clipboardManager.setPrimaryClip(ClipData.newPlainText("a", "first"));
        ShadowLooper.idleMainLooper();
        dataManager.clipboardManager.setPrimaryClip(ClipData.newPlainText("a", ""));
        ShadowLooper.idleMainLooper();
        // The store orders by time; a later copy gets a later time.
        Waits.nextMillisecond();
        dataManager.clipboardManager.setPrimaryClip(ClipData.newPlainText("a", "second"));
        ShadowLooper.idleMainLooper();

        List<ClipboardEntry> entries = ClipboardManagerProvider.queryAll();
        assertEquals(2, entries.size());
        assertEquals("second", entries.get(0).text);
        assertEquals("first", entries.get(1).text);
    }
}
