/*
 * Shows hidden photos or videos of one type in a swipeable pager. It opens at the file passed in
 * the intent bundle, and the title reads position/total. All folders from SafeBoxManager2 are
 * flattened into one list, which FilePagerAdapter copies and renders page by page. Delete and
 * unhide act on the current page through SafeBoxHelper.performUserAction, then return RESULT_OK
 * and finish. Tapping a photo toggles the toolbar and bottom bar; tapping a video's play icon
 * opens an external player.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.IntentUtils;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxCompleteShowActivity extends SafeBoxBaseActivity {

    private Toolbar toolbar;
    private ViewGroup bottomBar;

    /**
     * Index of the page being shown; the page listener keeps it current, and delete and unhide
     * read it to find their target file.
     */
    private int currentIndex;
    private android.support.v7.app.ActionBar actionBar;
    private String fileType;

    private FilePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The bundle carries the file to open on; without it there is nothing to position on, so
        // the activity finishes before setting any content view.
        Bundle bundleExtra = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        if (bundleExtra == null) {
            // Nothing to show without the bundle extra.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.cy);

        // Toolbar.
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        bottomBar = (ViewGroup) findViewById(R.id.iv);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;

        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }

        // Any type other than photo or video gets an empty list, which leaves a pager with no
        // pages and the title "1/0".
        List<FileFolder> fileFolderList = TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? SafeBoxManager2.getInstance().getHiddenPhotos() :
                TextUtils.equals(fileType, "FILE_TYPE_VIDEO") ? SafeBoxManager2.getInstance().getHiddenVideos() :
                        new ArrayList<FileFolder>();
        List<FileInfo> files = new ArrayList<>();

        // Folder order, then file order within each folder, sets the page order, so indexes here
        // match positions in the pager.
        for (FileFolder fileFolder : fileFolderList) {
            files.addAll(fileFolder.files);
        }

        FileInfo fileInfo = bundleExtra.getParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO");
        // Lookup relies on FileInfo.equals. Example: the 3rd of 10 files gives index 2 and title
        // "3/10". A file that is not found falls back to the first page, shown as "1/10".
        currentIndex = Math.max(files.indexOf(fileInfo), 0);

        // Captured once as final; the total in the title does not change after a removal, and the
        // activity finishes right after any removal anyway.
        final int count = files.size();

        //序数，进入界面的时候会显示
        actionBar.setTitle((currentIndex + 1) + "/" + count);

        pagerAdapter = new FilePagerAdapter(files);
        final SafeBoxViewPager viewPager = (SafeBoxViewPager) findViewById(R.id.ap0);
        viewPager.setAdapter(pagerAdapter);
        // Set before the listener is added, so the listener is not needed for the first page; the
        // title for it is set above.
        viewPager.setCurrentItem(currentIndex);

        // 监听当前的页面的index，以便于更新序数标题的位置
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                actionBar.setTitle((position + 1) + "/" + count);
                currentIndex = position;
            }
        });

        findViewById(R.id.iy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AnalyticsLogger.logEvent("SafeBox_Button_Clicked",
                        "Action", "Delete",
                        "Type", TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video");

                // The Runnable runs only if performUserAction invokes it, for example after the
                // user confirms. It deletes the single file on the current page, removes it from
                // the pager and shows a toast. It then returns RESULT_OK so the caller can
                // refresh.
                SafeBoxHelper.performUserAction(SafeBoxCompleteShowActivity.this, "USER_DELETE", new Runnable() {
                    @Override
                    public void run() {
                        FileInfo file = pagerAdapter.getItem(currentIndex);
                        List<FileInfo> list = new ArrayList<>();
                        list.add(file);
                        SafeBoxManager2.getInstance().deleteFiles(list);

                        pagerAdapter.removeItem(currentIndex);
                        pagerAdapter.notifyDataSetChanged();

                        Toast.makeText(HSApplication.getContext(), R.string.a38, Toast.LENGTH_SHORT).show();

                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });

        findViewById(R.id.j1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("SafeBox_Button_Clicked",
                        "Action", "UnHide",
                        "Type", TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video");

                // Same flow as delete, but the current file is restored from the safe box through
                // unhideFiles instead of being deleted.
                SafeBoxHelper.performUserAction(SafeBoxCompleteShowActivity.this, "USER_UNHIDE", new Runnable() {
                    @Override
                    public void run() {
                        FileInfo file = pagerAdapter.getItem(currentIndex);
                        List<FileInfo> list = new ArrayList<>();
                        list.add(file);
                        SafeBoxManager2.getInstance().unhideFiles(list);

                        pagerAdapter.removeItem(currentIndex);
                        pagerAdapter.notifyDataSetChanged();

                        Toast.makeText(HSApplication.getContext(), R.string.a4i, Toast.LENGTH_SHORT).show();

                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Copies the file list on construction, so removeItem changes only this adapter's list. Each
     * page's view is itself the key object returned by instantiateItem, which is why
     * isViewFromObject compares by identity and destroyItem casts the object back to a View.
     */
    private final class FilePagerAdapter extends PagerAdapter {
        /**
         * One flag for the whole pager, so hiding the bars on one photo keeps them hidden on the
         * other pages until the next tap.
         */
        boolean controlsHidden;
        private List<FileInfo> items;

        FilePagerAdapter(List<FileInfo> fileInfoList) {
            super();
            items = new ArrayList<>();
            items.addAll(fileInfoList);
        }

        final FileInfo getItem(int index) {
            return items.get(index);
        }

        final void removeItem(int index) {
            items.remove(index);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public final int getCount() {
            return items.size();
        }

        /**
         * Returns null without adding a view when the position is out of range. Photos get a
         * single ImageView loaded by Glide when the path is not empty. Videos get a RelativeLayout
         * with the thumbnail filling it and an 80 dp play icon centred on top.
         */
        public final Object instantiateItem(final ViewGroup container, final int position) {
            View view = null;
            if (position >= 0 && position < items.size()) {
                final String path = items.get(position).path;
                if (TextUtils.equals(fileType, "FILE_TYPE_PHOTO")) {
                    ImageView photoView = new ImageView(container.getContext());
                    view = photoView;
                    if (!TextUtils.isEmpty(path)) {
                        Glide.with(container.getContext()).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoView);
                    }
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (!controlsHidden) {
                                // INVISIBLE rather than GONE keeps the bars' space in the layout,
                                // so the photo does not shift when they hide.
                                toolbar.setVisibility(View.INVISIBLE);
                                bottomBar.setVisibility(View.INVISIBLE);
                                controlsHidden = true;
                            } else {
                                toolbar.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.VISIBLE);
                                controlsHidden = false;
                            }
                        }
                    });
                    container.addView(photoView);
                } else {
                    ImageView imageView = new ImageView(container.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            DimenUtils.dpToPx(80), DimenUtils.dpToPx(80));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(DimenUtils.getBitmapFromResource(container.getContext(), R.drawable.a3a));

                    ImageView photoView = new ImageView(container.getContext());
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    photoView.setLayoutParams(layoutParams);
                    // Glide is given the video path and draws a frame into the full-size view, so
                    // the page shows a still image under the play icon.
                    Glide.with(container.getContext()).load(path)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT).into(photoView);


                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new StringBuilder("SafeBoxCompleteShowActivity hiddenFilePath = ").append(path);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(path), "video/*");

                            // The intent is started only when some app can handle it, so tapping
                            // play does nothing when no video player is installed.
                            if (IntentUtils.canHandleIntent(intent)) {
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // In debug builds the exception is rethrown so it surfaces;
                                    // release builds only print the stack trace and stay on this
                                    // screen.
                                    if (HSApplication.isDebug) {
                                        new StringBuilder("SafeBoxCompleteShowActivity exception e = ").append(e.toString());
                                        throw e;
                                    } else {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

                    RelativeLayout relativeLayout = new RelativeLayout(container.getContext());

                    view = relativeLayout;
                    // The thumbnail is added first, so the play icon draws above it and receives
                    // the tap.
                    relativeLayout.addView(photoView);
                    relativeLayout.addView(imageView);
                    container.addView(view);
                }
            }

            return view;
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
