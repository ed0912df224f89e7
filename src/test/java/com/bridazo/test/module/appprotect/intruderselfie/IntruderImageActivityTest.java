package com.bridazo.test.module.appprotect.intruderselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

/** The photo viewer of the intruder selfies: it names the photo's app and deletes the shown photo. */
@RunWith(RobolectricTestRunner.class)
public class IntruderImageActivityTest {

    @Test
    public void showsThePhotosAppAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "Intruder Selfies");
        dir.mkdirs();
        File first = new File(dir, app.getPackageName() + "_1.jpg");
        File second = new File(dir, "com.example.unknown_2.jpg");
        first.createNewFile();
        second.createNewFile();
        ArrayList<String> list = new ArrayList<>();
        list.add(first.getPath());
        list.add(second.getPath());
        // as IntruderSelfieActivity opens it for the tapped photo
        Intent intent = new Intent(app, IntruderImageActivity.class)
                .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", list).putExtra("INTENT_EXTRA_IMAGE_INDEX", 1);
        IntruderImageActivity activity = Robolectric.buildActivity(IntruderImageActivity.class, intent).setup().visible().get();

        ShadowLooper.idleMainLooper();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.t2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertFalse(activity.isFinishing());
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                ((TextView) activity.findViewById(R.id.au1)).getText().toString());
    }
}
