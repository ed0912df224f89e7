package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsDialogTest {

    @After
    public void unsubscribe() {
        BillingHelper.Holder.getInstance().subscribed = false;
    }

    /** Where the store offers subscriptions, the side bar's remove-ads entry opens the offer; the store refuses, so ads stay. */
    @Test
    public void sideBarEntryOpensTheOfferAndTheUnpaidStoreKeepsAds() {
        BillingHelper.Holder.getInstance().subscribed = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        assertEquals(1, sideBar.getItems().get(0).id);
        sideBar.handleItemClick(0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.au), ((TextView) dialog.findViewById(R.id.cj)).getText().toString());
        dialog.findViewById(R.id.hi).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(RemoveAdsManager.isRemoveAdsPurchased());
    }
}
