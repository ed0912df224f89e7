/*
 * Full-screen pager over intruder photo paths passed in the intent, with header views that show
 * the app name, an image keyed by the package name, and the file's last-modified time for the
 * current page. onCreate builds PhotoPagerAdapter from "INTENT_EXTRA_IMAGE_LIST" and starts at
 * "INTENT_EXTRA_IMAGE_INDEX". It then refreshes the header through showCurrentPhoto on every page
 * selection. The delete menu item asks for confirmation, deletes the current file through
 * IntruderPhotoManager, removes its path from the adapter, and finishes once no photos are left.
 * The menu and page callbacks use the pagerAdapter and pager fields, which onCreate sets.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.ralrilin.privacy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class IntruderImageActivity extends AppLockBaseActivity {

    private PhotoPagerAdapter pagerAdapter;
    private ImageViewPager pager;
    private ImageView photoView;
    private TextView nameView;
    private TextView dateView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.g, menu);

        // R.menu.g is the same menu resource IntruderSelfieActivity inflates; the avj item is
        // hidden on this screen.
        menu.findItem(R.id.avj).setVisible(false);

        MenuItem deleteMenu = menu.findItem(R.id.t2);
        deleteMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(final MenuItem item) {
                AlertDialog deleteDialog =
                        new android.support.v7.app.AlertDialog.Builder(IntruderImageActivity.this)
                                .setTitle(getString(R.string.sn))
                                .setMessage(getString(R.string.applock_so))
                                .setPositiveButton(getString(R.string.m4),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                // Guards against an already empty list, where
                                                // getPath on the current index would have nothing to
                                                // return.
                                                if (pagerAdapter.getPhotoCount() == 0) {
                                                    IntruderImageActivity.this.finish();
                                                } else {
                                                    IntruderPhotoManager manager = IntruderPhotoManager.getInstance();
                                                    // The file is deleted before its path is removed
                                                    // from the adapter. Both steps read
                                                    // pager.getCurrentItem() while it still points at
                                                    // the photo being deleted.
                                                    manager.deletePhoto(pagerAdapter.getPath(pager.getCurrentItem()));

                                                    // The int overload of remove is used, so this
                                                    // removes by position, not by value.
                                                    pagerAdapter.paths.remove(pager.getCurrentItem());
                                                    // Deleting the last remaining photo closes the
                                                    // viewer instead of showing an empty pager.
                                                    if (pagerAdapter.getPhotoCount() == 0) {
                                                        IntruderImageActivity.this.finish();
                                                    } else {
                                                        // The adapter is refreshed before the header, so
                                                        // showCurrentPhoto reads the path at whatever
                                                        // position the pager holds after the removal.
                                                        pagerAdapter.notifyDataSetChanged();
                                                        IntruderImageActivity.this.showCurrentPhoto();

                                                        dialog.dismiss();
                                                    }
                                                }
                                            }
                                        })
                                .setNegativeButton(getString(R.string.fr),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .create();
                // Returning true marks the click as handled, so the menu does not process it any
                // further.
                IntruderImageActivity.this.showDialogSafely(deleteDialog);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the viewer; the item is still passed on to super
            // afterwards.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_intruder_image);

        ArrayList<String> list = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");

        // find views, set toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.ze);

        mToolbar.setTitle(getString(R.string.sz));
        photoView = (ImageView) findViewById(R.id.ds);
        nameView = (TextView) findViewById(R.id.au1);
        dateView = (TextView) findViewById(R.id.au3);

        pagerAdapter = new PhotoPagerAdapter(this, list, ImageView.ScaleType.CENTER_CROP);
        pager = (ImageViewPager) findViewById(R.id.a7t);
        pager.setAdapter(pagerAdapter);
        // Falls back to the first photo when no index extra is present.
        pager.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showCurrentPhoto();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added after setCurrentItem, so the starting page never fires
        // onPageSelected; this call fills the header for it.
        showCurrentPhoto();
    }

    /**
     * Does nothing when no paths remain. Otherwise it parses the package name from the current
     * file name, then fills the name, image and date views from that path.
     */
    private void showCurrentPhoto() {
        if (!pagerAdapter.paths.isEmpty()) {
            String path = pagerAdapter.getPath(pager.getCurrentItem());
            String[] pathSplits = path.split("/");
            String[] tmpSplits = pathSplits[pathSplits.length - 1].split("_");
            String pkgName = tmpSplits[0];

            String name = AppInfoManager.getInstance().getAppName(pkgName);
            if (TextUtils.isEmpty(name)) {
                // Packages with no known app name show a fixed fallback string.
                name = getString(R.string.aaw);
            }
            nameView.setText(name);
            // Loads an image keyed by the package name into photoView, with the launcher icon as
            // placeholder.
            ImageLoader.with(this)
                    .load(pkgName)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(photoView);

            Calendar calendar = Calendar.getInstance();
            File file = new File(path);

            // File.lastModified returns 0 for a missing file, which would format as the epoch
            // time.
            calendar.setTimeInMillis(file.lastModified());
            // 12-hour time, two spaces, then day/month/year. For example, 21:05 becomes "09:05 PM"
            // before the date.
            String time = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar).toString();

            if (TextUtils.isEmpty(time)) {
                dateView.setText("");
            } else {
                dateView.setText(time);
            }
        }
    }
}
