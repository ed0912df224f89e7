/*
 * Main intruder-selfie screen, listing each stored intruder photo with a thumbnail, app icon, app
 * name and time, or an empty state when there are none. onStart rebuilds the list from
 * IntruderPhotoManager every time the screen becomes visible. Tapping a thumbnail opens
 * IntruderImageActivity with all paths and the tapped position. The menu opens
 * IntruderSelfieSettingActivity and offers a clear-all that deletes every listed file. Unless the
 * app is ad-free, onCreate shows an interstitial and loadAd places a native ad above the list;
 * onDestroy releases what is still held. The page also clears the new-photo and hint flags in
 * AppLockProvider.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.interstitialproxy.AcbInterstitialProxyProvider;
import com.bridazo.test.interstitialproxy.InterstitialProxy;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.SmartScrollView;
import com.ralrilin.privacy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.g;
import net.vallara.ads.base.h;

public class IntruderSelfieActivity extends AppLockBaseActivity {

    private Toolbar toolbar;
    private PhotoListAdapter photoAdapter;

    private TextView listHint;
    private ListView photoList;
    private View headerView;
    private TextView emptyTitle;
    private View emptyIcon;
    private View emptySubtitle;
    private SmartScrollView scrollView;
    private View scrollFadeView;

    private ViewGroup adContainer;

    /**
     * Set only in onCreateOptionsMenu, which is why onStart checks it for null before changing its
     * visibility.
     */
    private MenuItem clearMenuItem;

    /**
     * Non-null only while a native ad request is pending. Both callbacks and onDestroy reset it to
     * null, and loadAd starts a request only when it is null.
     */
    private net.vallara.ads.b.a_2 adLoader;
    /**
     * The ad from the last successful load. Before it is replaced or the activity is destroyed,
     * o() is called on the previous one.
     */
    private h nativeAd;

    /**
     * Fetched for the "Intruder" placement only when the app is not ad-free; released and cleared
     * in onDestroy.
     */
    private InterstitialProxy interstitialProxy;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            // The up arrow closes the page and reports the item as consumed, without passing it to
            // super.
            case android.R.id.home:
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bz);

        // find views, set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.t4);

        toolbar.setNavigationIcon(R.drawable.ze);

        scrollFadeView = findViewById(R.id.b3c);

        assert scrollFadeView != null;
        // Starts fully transparent; the scroll listener below raises the alpha.
        scrollFadeView.setAlpha(0f);

        emptyTitle = (TextView) findViewById(R.id.ad7);
        emptyIcon = findViewById(R.id.ad5);
        emptySubtitle = findViewById(R.id.ad6);
        listHint = (TextView) findViewById(R.id.a7q);
        listHint.setText(getString(R.string.sj));
        headerView = findViewById(R.id.a7r);

        photoList = (ListView) findViewById(R.id.agp);
        photoList.setFocusable(false);
        scrollView = (SmartScrollView) findViewById(R.id.ar2);
        // fade the view in while the scroll offset goes from 262 to 362
        scrollView.setOnScrollChangedListener(new SmartScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {
                if (y < 262) {
                    scrollFadeView.setAlpha(0f);
                } else if (y >= 262 && y <= 362) {
                    // Linear ramp over 100 px. For example, y = 312 gives (312 - 262) / 100 = 0.5.
                    scrollFadeView.setAlpha((y - 262.0f) * 1.0f / 100.0f);
                } else {
                    scrollFadeView.setAlpha(1f);
                }
            }
        });

        photoAdapter = new PhotoListAdapter();
        photoList.setAdapter(photoAdapter);

        AdStatusHelper.getInstance();
        if (!AdStatusHelper.isAdFree()) {
            interstitialProxy = AcbInterstitialProxyProvider.getInterstitialProxy("Intruder");

            if (interstitialProxy != null && interstitialProxy != null) {
                try {
                    // Only the first no-argument callback logs an event; the other callbacks are
                    // left empty.
                    interstitialProxy.setListener(new g.b_2() {
                        @Override
                        public final void a() {
                            AnalyticsLogger.logEvent("xy_intruder_fullad_view");
                        }

                        @Override
                        public final void b() {
                        }

                        @Override
                        public final void c() {
                        }

                        @Override
                        public final void a(net.vallara.ads.common.i.c_2 adError) {
                        }
                    });
                    // A RemoteException is only printed, so a failed show still lets loadAd and
                    // the placement log below run.
                    interstitialProxy.show();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            loadAd();
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "AppLockIntruder");
        }

        // Cleared on every creation of this page, whether or not ads are shown.
        AppLockProvider.setNewIntruderPhoto(false);

        AnalyticsLogger.logEvent("xy_intruder_mainpage_view");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.g, menu);

        // Returning false leaves the click unconsumed, so onOptionsItemSelected still receives it
        // and passes it to super.
        menu.findItem(R.id.a7x).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(final MenuItem item) {
                startActivity(new Intent(IntruderSelfieActivity.this, IntruderSelfieSettingActivity.class));
                return false;
            }
        });

        clearMenuItem = menu.findItem(R.id.t2);

        IntruderPhotoManager manager = IntruderPhotoManager.getInstance();
        // Reflects the photos present when the menu is built; onStart and the clear-all dialog
        // keep it in sync afterwards.
        clearMenuItem.setVisible(manager.hasPhotos());
        clearMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(final MenuItem item) {
                AlertDialog deleteDialog = new android.support.v7.app.AlertDialog.Builder(IntruderSelfieActivity.this)
                        .setTitle(getString(R.string.sl))
                        .setMessage(getString(R.string.applock_sm))
                        .setPositiveButton(getString(R.string.m4),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // The view switches to the empty state first. Then each
                                        // listed file is deleted, the adapter is emptied, and the
                                        // hint flag is turned off.
                                        clearMenuItem.setVisible(false);
                                        emptyTitle.setVisibility(View.VISIBLE);
                                        emptyIcon.setVisibility(View.VISIBLE);
                                        emptySubtitle.setVisibility(View.VISIBLE);
                                        photoList.setVisibility(View.GONE);
                                        listHint.setVisibility(View.GONE);
                                        headerView.setVisibility(View.GONE);
                                        // Deletes only the paths held by the adapter, which are
                                        // the photos loaded at the last onStart.
                                        for (PhotoListAdapter.PhotoItem photoItem : photoAdapter.items) {
                                            IntruderPhotoManager photoManager = IntruderPhotoManager.getInstance();
                                            photoManager.deletePhoto(photoItem.path);
                                        }
                                        photoAdapter.items.clear();
                                        photoAdapter.notifyDataSetChanged();
                                        AppLockProvider.setNeedHintIntruder(false);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getString(R.string.fr),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();
                IntruderSelfieActivity.this.showDialogSafely(deleteDialog);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending at destroy has d() called on it and is logged with result
        // "Cancel".
        if (adLoader != null) {
            adLoader.d();
            adLoader = null;
            AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "AppLockIntruder", "Action", "Load",
                    "Result", "Cancel");
        }
        if (nativeAd != null) {
            nativeAd.o();
            nativeAd = null;
        }

        if (interstitialProxy != null) {
            try {
                interstitialProxy.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            interstitialProxy = null;
        }
    }

    /**
     * Runs each time the page becomes visible, including on return from IntruderImageActivity, so
     * deletions made there show up here.
     */
    @Override
    protected void onStart() {
        super.onStart();

        IntruderPhotoManager intruderPhotoManager = IntruderPhotoManager.getInstance();
        if (intruderPhotoManager.hasPhotos()) {
            photoList.setVisibility(View.VISIBLE);
            listHint.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            emptyTitle.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            emptySubtitle.setVisibility(View.GONE);
            // Emptied before refilling; without this, every onStart would append the photos again.
            photoAdapter.items.clear();
            for (IntruderPhotoManager.IntruderPhoto photo : intruderPhotoManager.getPhotos()) {
                String imagePath = photo.path;
                String[] pathSplits = imagePath.split("/");
                // The package name is the file name up to its first underscore, the same parsing
                // IntruderAlertActivity and IntruderImageActivity use.
                String[] tmpSplits = pathSplits[pathSplits.length - 1].split("_");
                String pkgName = tmpSplits[0];
                String name = AppInfoManager.getInstance().getAppName(pkgName);
                if (TextUtils.isEmpty(name)) {
                    name = getString(R.string.aaw);
                }

                Calendar calendar = Calendar.getInstance();
                File file = new File(imagePath);

                calendar.setTimeInMillis(file.lastModified());
                // The time string is formatted once here and stored in the PhotoItem, so getView
                // does not touch the file.
                String time = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar).toString();

                photoAdapter.items.add(photoAdapter.new PhotoItem(imagePath, pkgName, name, time));
            }
            photoAdapter.notifyDataSetChanged();

            if (clearMenuItem != null) {
                clearMenuItem.setVisible(true);
            }
        } else {
            emptyTitle.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptySubtitle.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.GONE);
            listHint.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);

            if (clearMenuItem != null) {
                clearMenuItem.setVisible(false);
            }
        }
        photoAdapter.notifyDataSetChanged();

        // The hint flag is cleared every time the page is shown, whether or not any photos exist.
        AppLockProvider.setNeedHintIntruder(false);

        AnalyticsLogger.logEvent("Intruder_MainPage_Viewed");
    }

    /**
     * Starts a "ManyInOne" native ad request unless one is already pending. On success it keeps
     * the first ad and, if the activity is not finishing and the ad passes its checks, binds it to
     * an inflated layout inside container a7v. It also moves listHint below that container and
     * sets the ad's n_3 callback to call loadAd again. Success is logged even when the ad is not
     * displayed. Failure is logged only when an error object is passed.
     */
    final void loadAd() {

        if (adLoader == null) {
            adLoader = net.vallara.ads.b.b_2.a("ManyInOne");
            adLoader.a(new net.vallara.ads.b.a_2.a_3() {
                @Override
                public final void a(final List<h> nativeAds) {
                    // Reset first, so a later loadAd call, including the one from the n_3
                    // callback, can start a new request.
                    adLoader = null;

                    // An empty result returns before the success log, so nothing is recorded for
                    // it.
                    if (nativeAds == null || nativeAds.isEmpty()) {
                        return;
                    }

                    if (nativeAd != null) {
                        nativeAd.o();
                    }
                    nativeAd = nativeAds.get(0);

                    // The ad is displayed only after all four checks pass.
                    if (!isFinishing() && nativeAd != null && !nativeAd.p() && !nativeAd.k) {
                        net.vallara.ads.base.ContainerView.b_2 adView =
                                new net.vallara.ads.base.ContainerView.b_2(IntruderSelfieActivity.this);
                        View v = LayoutInflater.from(IntruderSelfieActivity.this).inflate(R.layout.hx, null);
                        adView.a(v);
                        View callToActionView = v.findViewById(R.id.aq);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callToActionView.getLayoutParams();
                        // The action view's top margin scales with the screen height through
                        // integer division. For example, a 1920 px tall display gives 1920 / 53 =
                        // 36 px.
                        layoutParams.setMargins(layoutParams.leftMargin, IntruderSelfieActivity.this.getWindowManager().getDefaultDisplay().getHeight() / 53,
                                layoutParams.rightMargin, layoutParams.bottomMargin);
                        adView.setAdActionView(callToActionView);
                        adView.setAdBodyView((TextView) v.findViewById(R.id.aw));
                        adView.setAdIconView((AcbNativeAdIconView) v.findViewById(R.id.bc));
                        adView.setAdTitleView((TextView) v.findViewById(R.id.bu));
                        ViewGroup adChoiceContainer = (ViewGroup) v.findViewById(R.id.b1);
                        adView.setAdChoiceView(adChoiceContainer);

                        // Each displayed ad gets a callback that calls loadAd again.
                        nativeAd.n_3 = new h.a_2() {
                            @Override
                            public final void a() {
                                loadAd();
                            }
                        };

                        adContainer = (ViewGroup) findViewById(R.id.a7v);
                        adContainer.setVisibility(View.VISIBLE);
                        // Old views are removed so a reload replaces the previous ad instead of
                        // stacking a second one.
                        adContainer.removeAllViews();

                        // After the ad is added, listHint gets a RelativeLayout rule that places
                        // it below the ad container, so the ad sits above the list.
                        adContainer.addView(adView);
                        ((RelativeLayout.LayoutParams) listHint.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.a7v);
                        adView.a(nativeAd);

                        AnalyticsLogger.logEvent("xy_intruder_mainpage_ad_view");
                        AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "AppLockIntruder");
                    }

                    AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "AppLockIntruder", "Action",
                            "Load", "Result", "Success");
                }

                @Override
                public final void a(net.vallara.ads.common.i.c_2 adError) {
                    adLoader = null;

                    if (adError != null) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "AppLockIntruder", "Action",
                                "Load", "Result", "Fail");
                    }
                }
            });
        }
    }

    /**
     * Backs the photo ListView from items, which onStart fills and the clear-all dialog empties.
     * getItem returns null and getItemId returns 0, so only getCount and getView carry data.
     */
    private final class PhotoListAdapter extends BaseAdapter {

        List<PhotoItem> items;

        private PhotoListAdapter() {
            items = new ArrayList<>();
        }


        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row is reused only when it carries a ViewHolder tag; otherwise the row
            // layout is inflated and tagged.
            if (!(convertView == null || convertView.getTag() == null)) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(IntruderSelfieActivity.this).inflate(R.layout.j1, null);
                vh = new ViewHolder();
                vh.thumbnailView = (ImageView) convertView.findViewById(R.id.a7s);
                vh.lockIconView = (ImageView) convertView.findViewById(R.id.au4);
                vh.nameView = (TextView) convertView.findViewById(R.id.au2);
                vh.timeView = (TextView) convertView.findViewById(R.id.au3);

                convertView.setTag(vh);
            }
            // The listener is set on every bind because it captures position; a recycled row must
            // not keep the position of an earlier row.
            vh.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The path list is built from items when the tap happens, so the index passed
                    // along matches the list the viewer receives.
                    ArrayList<String> list = new ArrayList<String>();
                    for (PhotoItem photoItem : items) {
                        list.add(photoItem.path);
                    }
                    Intent intent = new Intent(IntruderSelfieActivity.this, IntruderImageActivity.class)
                            .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", list)
                            .putExtra("INTENT_EXTRA_IMAGE_INDEX", position);
                    startActivity(intent);
                }
            });
            PhotoItem item = items.get(position);
            if (!TextUtils.isEmpty(item.path)) {
                // Glide loads the thumbnail from the file path; DiskCacheStrategy.RESULT caches
                // the transformed image, not the source file.
                Glide.with(IntruderSelfieActivity.this)
                        .load(item.path)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(vh.thumbnailView);
            }
            if (!TextUtils.isEmpty(item.packageName)) {
                ImageLoader.with(IntruderSelfieActivity.this)
                        .load(item.packageName)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(vh.lockIconView);
            }

            vh.nameView.setText(item.appName);

            if (!TextUtils.isEmpty(item.time)) {
                vh.timeView.setText(item.time);
            }
            return convertView;
        }

        final class ViewHolder {
            ImageView thumbnailView;
            ImageView lockIconView;
            TextView nameView;
            TextView timeView;
        }

        /**
         * A non-static inner class, which is why onStart creates it with photoAdapter.new.
         */
        final class PhotoItem {

            String path;
            String packageName;
            String appName;
            String time;

            PhotoItem(String path, String packageName, String appName, String time) {
                this.path = path;
                this.packageName = packageName;
                this.appName = appName;
                this.time = time;
            }
        }
    }

}
