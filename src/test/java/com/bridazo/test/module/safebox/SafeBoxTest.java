package com.bridazo.test.module.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.ralrilin.privacy.PrivacyLockPrefs;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import com.ralrilin.privacy.Waits;

/** The safe box: hide photos, show and unhide them, and its lock. */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {

    private static File photo(String name) throws Exception {
        return photo("Camera", name);
    }

    private static File photo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(index);
    }

    @Test
    public void picksOfTheAddPageAreMovedIntoTheBoxAndShownOnItsHome() throws Exception {
        File first = photo("a.jpg");
        File second = photo("b.jpg");
        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.safebox_home_empty).getVisibility());

        home.findViewById(R.id.safebox_home_add).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        SafeBoxAddPrivateActivity add = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class, addIntent).setup().get();
        RecyclerView folders = (RecyclerView) add.findViewById(R.id.aox);
        Waits.until(() -> folders.getAdapter().getItemCount() > 0);
        View cameraRow = row(folders, 0);
        assertEquals("Camera", ((TextView) cameraRow.findViewById(R.id.safebox_row_title)).getText().toString());
        cameraRow.findViewById(R.id.safebox_row_check).performClick();
        add.findViewById(R.id.aow).performClick();

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(home).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.safebox_home_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.safebox_home_empty).getVisibility());
    }

    @Test
    public void aFolderPageHandsItsPicksBackByPosition() throws Exception {
        File first = photo("Trip", "d.jpg");
        first.setLastModified(2000000000000L);
        File second = photo("Trip", "e.jpg");
        second.setLastModified(1000000000000L);
        Intent addIntent = new Intent().putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "FILE_TYPE_PHOTO");
        SafeBoxAddPrivateActivity add = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class, addIntent).setup().get();
        RecyclerView folders = (RecyclerView) add.findViewById(R.id.aox);
        Waits.until(() -> folders.getAdapter().getItemCount() > 0);
        View tripRow = null;
        for (int i = 0; tripRow == null; i++) {
            View candidate = row(folders, i);
            if ("Trip".equals(((TextView) candidate.findViewById(R.id.safebox_row_title)).getText().toString())) {
                tripRow = candidate;
            }
        }
        tripRow.performClick();
        Intent folderIntent = shadowOf(add).getNextStartedActivity();
        SafeBoxMoreFromAddActivity folderPage = Robolectric.buildActivity(SafeBoxMoreFromAddActivity.class, folderIntent).setup().get();
        // Newest first: the second row is the older file.
        row((RecyclerView) folderPage.findViewById(R.id.aox), 1).performClick();
        folderPage.findViewById(R.id.aow).performClick();
        Intent picks = shadowOf(folderPage).getResultIntent();
        assertEquals(java.util.Arrays.asList(1), picks.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE").getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST"));

        shadowOf(add).receiveResult(folderIntent, Activity.RESULT_OK, picks);
        add.findViewById(R.id.aow).performClick();
        assertTrue(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void theViewerUnhidesTheShownFileAfterConfirming() throws Exception {
        File original = photo("c.jpg");
        SafeBoxManager2.getInstance().hideFiles(java.util.Collections.singletonList(new FileInfo(original.getPath(), original.getName(), original.lastModified())));
        assertFalse(original.exists());
        List<FileFolder> hidden = SafeBoxManager2.getInstance().getHiddenPhotos();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", hidden.get(0).files.get(0));
        SafeBoxCompleteShowActivity show = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class,
                new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        assertEquals("1/1", show.getSupportActionBar().getTitle().toString());

        show.findViewById(R.id.j1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(original.exists());
        assertTrue(SafeBoxManager2.getInstance().getHiddenPhotos().isEmpty());
        assertTrue(show.isFinishing());
    }

    @Test
    public void withTheLockOnTheBoxOpensOnlyWithItsPin() {
        SafeBoxManager2.setPassword("1234", 102);
        SafeBoxHelper.setLockEnabled(true);
        // Unlocked last in an earlier session.
        SafeBoxBaseActivity.setUnlockedSession(-1);
        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class).setup().get();
        Intent unlockIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SafeBoxUnlockActivity.class.getName(), unlockIntent.getComponent().getClassName());

        ActivityController<SafeBoxUnlockActivity> controller = Robolectric.buildActivity(SafeBoxUnlockActivity.class, unlockIntent).setup();
        PINIndicatorView pin = (PINIndicatorView) controller.get().findViewById(R.id.ags);
        for (int digit : new int[]{4, 3, 2, 1}) {
            pin.appendDigit(digit);
        }
        assertFalse(controller.get().isFinishing());
        pin.reset();
        for (int digit : new int[]{1, 2, 3, 4}) {
            pin.appendDigit(digit);
        }
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void turningTheLockOnWithoutPasswordGuidesToTheBoxsOwnPasswordPage() {
        PrivacyLockPrefs.savePassword("9999", 102);
        ActivityController<SafeBoxSettingActivity> settings = Robolectric.buildActivity(SafeBoxSettingActivity.class).setup();
        settings.get().findViewById(R.id.amn).performClick();
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        guide.findViewById(R.id.ahf).performClick();
        Intent passwordIntent = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SafeBoxPasswordSetActivity.class.getName(), passwordIntent.getComponent().getClassName());

        SafeBoxPasswordSetActivity passwordPage = Robolectric.buildActivity(SafeBoxPasswordSetActivity.class, passwordIntent).setup().get();
        passwordPage.findViewById(R.id.v5).performClick();
        PINIndicatorView pin = (PINIndicatorView) passwordPage.findViewById(R.id.v6);
        for (int round = 0; round < 2; round++) {
            for (int digit : new int[]{2, 5, 8, 0}) {
                pin.appendDigit(digit);
            }
        }
        assertEquals("2580", SafeBoxManager2.getPassword());
        assertEquals(102, SafeBoxManager2.getLockType());
        assertEquals(Activity.RESULT_OK, shadowOf(passwordPage).getResultCode());

        shadowOf(settings.get()).receiveResult(passwordIntent, Activity.RESULT_OK, new Intent());
        assertTrue(SafeBoxHelper.isLockEnabled());
        assertTrue(((android.support.v7.widget.SwitchCompat) settings.get().findViewById(R.id.amm)).isChecked());
    }

    @Test
    public void aViewerOpenedOnAFileNoLongerHiddenDeletesThePageItShows() throws Exception {
        File original = photo("f.jpg");
        SafeBoxManager2.getInstance().hideFiles(java.util.Collections.singletonList(new FileInfo(original.getPath(), original.getName(), original.lastModified())));
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", new FileInfo(original.getPath() + ".gone", "gone.jpg", 0L));
        SafeBoxCompleteShowActivity show = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class,
                new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        show.findViewById(R.id.iy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SafeBoxManager2.getInstance().getHiddenPhotos().isEmpty());
        assertTrue(show.isFinishing());
    }
}
