package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivity2Test {

    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void keptAppsAreListedAndDeletingOneLetsTheScanFindItAgain() {
        // As the detail page's "ignore" keeps them.
        CleanTimeStore.addIgnoredApp(new StringPair("com.gone.app", "Gone App"));
        CleanTimeStore.addIgnoredAd("adcache");

        JunkCleanActivity2 activity = Robolectric.buildActivity(JunkCleanActivity2.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.aaw);
        layOut(list);
        // System, residual, app, ad groups; a click opens the residual group.
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(list);
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Gone App", ((TextView) row.itemView.findViewById(R.id.zg)).getText().toString());

        row.itemView.findViewById(R.id.zf).performClick();
        layOut(list);
        assertFalse(CleanTimeStore.isIgnored("PREF_KEY_IGNORED_APPS", "com.gone.app"));
        assertTrue(CleanTimeStore.isIgnored("PREF_KEY_IGNORED_ADS", "adcache"));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
