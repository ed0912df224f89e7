/*
 * Shows intruder photos in a pager. The file paths and the starting index come from the intent. A
 * header shows the current photo's app name, the app icon and the file's modification time.
 * refreshInfo redraws that header from the current page: it runs at the end of onCreate, from the
 * pager listener's b callback, and after a delete. The delete menu item asks for confirmation,
 * deletes the current file through IntruderPhotoManager, removes the path from the adapter's list,
 * and finishes the activity once no photos remain.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.intruderselfie.ImageViewPager;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class PhotoViewerActivity extends PasswordGuardActivity {
    private ImageView photoView;
    private TextView timeView;
    private TextView titleView;

    private ImagePagerAdapter adapter;
    private ImageViewPager pager;

    /**
     * Does nothing when the list is empty. Otherwise it reads the path at the pager's current
     * index and derives every header field from it.
     */
    private void refreshInfo() {
        if (!adapter.items.isEmpty()) {
            String path = adapter.getItem(pager.getCurrentItem());
            // Photo file names start with the package name, followed by '_'
            String[] pathNames = path.split("/");
            // The file name's prefix before the first '_' is used as the package name.
            String packageName = pathNames[pathNames.length - 1].split("_")[0];
            String appName = ((AppInfoProvider.AppInfoLoader) null).getProvider().getAppName(packageName);
            // Falls back to the a7y string when no app name is found.
            if (TextUtils.isEmpty(appName)) {
                appName = getString(R.string.a7y);
            }
            titleView.setText(appName);
            // The icon request is keyed by the same package name and is loaded into photoView.
            AppIconRequest.buildIconRequest(this).a(packageName).a(R.mipmap.ic_launcher).a(photoView);
            Calendar calendar = Calendar.getInstance();
            // File.lastModified returns 0 for a missing file, which then formats as the epoch.
            long lastModified = new File(path).lastModified();
            calendar.setTimeInMillis(lastModified);
            // hh is the 12-hour clock with a leading zero and a is the AM/PM marker. Two spaces
            // separate the time from day/month/year.
            CharSequence formattedTime = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar);
            if (TextUtils.isEmpty(formattedTime)) {
                timeView.setText("");
            } else {
                timeView.setText(formattedTime.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd);
        ArrayList<String> list = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.and);
        a(mToolbar);
        hb mActionBarCompat = e().a();
        mActionBarCompat.a(true);
        mToolbar.setNavigationIcon(R.drawable.td);
        mToolbar.setTitle(getString(R.string.po));
        photoView = (ImageView) findViewById(R.id.cx);
        titleView = (TextView) findViewById(R.id.afw);
        timeView = (TextView) findViewById(R.id.afy);
        adapter = new ImagePagerAdapter(this, list, ImageView.ScaleType.CENTER_CROP);
        pager = (ImageViewPager) findViewById(R.id.y8);
        pager.setAdapter(adapter);
        // The starting index defaults to 0. The page-change listener is added after this call, so
        // the starting page's header comes from the explicit refreshInfo at the end of onCreate.
        pager.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0));
        pager.addOnPageChangeListener(new ViewPager.f() {

            @Override
            public final void a(int position) {
            }

            @Override
            public final void a(int position, float positionOffset) {

            }

            @Override
            public final void b(int position) {
                refreshInfo();
            }
        });
        refreshInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        // The ah7 item is hidden on this screen, so only the other items in the menu are offered.
        menu.findItem(R.id.ah7).setVisible(false);
        menu.findItem(R.id.mj).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                PhotoViewerActivity.this.displayDialog(new he.a(PhotoViewerActivity.this).a(PhotoViewerActivity.this.getString(R.string.pc)).b(PhotoViewerActivity.this.getString(R.string.pd)).a(PhotoViewerActivity.this.getString(R.string.jg), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // If the list is already empty, the activity closes without deleting
                        // anything.
                        if (PhotoViewerActivity.this.adapter.size() == 0) {
                            PhotoViewerActivity.this.finish();
                            return;
                        }
                        IntruderPhotoManager.getInstance();
                        // The path is read at the current index before the same index is removed
                        // from the list. Reversing the two steps would delete the following
                        // photo's file.
                        IntruderPhotoManager.deletePhoto(PhotoViewerActivity.this.adapter.getItem(PhotoViewerActivity.this.pager.getCurrentItem()));
                        PhotoViewerActivity.this.adapter.items.remove(PhotoViewerActivity.this.pager.getCurrentItem());
                        // After the last photo is removed, the activity closes rather than showing
                        // an empty pager.
                        if (PhotoViewerActivity.this.adapter.size() == 0) {
                            PhotoViewerActivity.this.finish();
                            return;
                        }
                        // Because getItemPosition returns -2, every page is rebuilt. The current
                        // index is kept, so deleting index 2 of 5 leaves the pager on index 2,
                        // which is now the old fourth photo. refreshInfo then shows that photo's
                        // details.
                        PhotoViewerActivity.this.adapter.notifyDataSetChanged();
                        PhotoViewerActivity.this.refreshInfo();
                        dialog.dismiss();
                    }
                }).b(PhotoViewerActivity.this.getString(R.string.ev), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).a());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button closes the viewer.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
