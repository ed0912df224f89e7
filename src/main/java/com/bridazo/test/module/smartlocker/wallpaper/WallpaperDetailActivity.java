/*
 * Shows one wallpaper full screen with a crop window locked to the screen's aspect ratio. A tap on
 * apply either crops the image and opens the preview activity, or requests a reward video when the
 * wallpaper is not unlocked and a positive limit applies. The WallpaperInfo passed in the intent
 * decides whether the image loads from local storage or from its URL. The load callback stores the
 * bitmap, sets imageLoaded and schedules setupCropOverlay, which must run before cropBitmap reads
 * the overlay's window. The cropped and original bitmaps reach the preview through the
 * CroppedWallpaperHolder singleton, which onDestroy clears.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerPreviewActivity;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropImageOptions;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropOverlayView;
import com.bridazo.test.module.smartlocker.wallpaper.crop.CropWindowState;
import com.ralrilin.privacy.R;

import java.util.Arrays;
import java.util.List;

import net.vallara.ads.base.j;

public class WallpaperDetailActivity extends BaseActivity2 {
    private WallpaperInfo wallpaperInfo;
    private ViewGroup container;

    ImageView wallpaperView;
    /**
     * The full decoded image: cropBitmap cuts from it, and the first apply also saves it to local
     * storage.
     */
    Bitmap originalBitmap;
    View applyButton;
    ProgressBar progressBar;
    /**
     * Set only by the image-load callback. The apply button does nothing until it is true, and
     * onStart uses it to decide whether the spinner can be hidden.
     */
    boolean imageLoaded;

    j rewardAd;
    net.vallara.ads.c.a_2 wallpaperLoader;

    CropOverlayView cropOverlay;
    /**
     * Where the fitted bitmap is drawn inside the image view, in view pixels; filled by
     * setupCropOverlay.
     */
    RectF imageBounds;
    /**
     * Crop origin and size in bitmap pixels, written by cropBitmap. A matrix that matches none of
     * its four cases leaves the previous values in place.
     */
    private float cropLeft = 0.0f;
    private float cropTop = 0.0f;
    private float cropWidth = 0.0f;
    private float cropHeight = 0.0f;
    /**
     * Limit read from WallpaperUtils at creation, either the special or the normal count. Zero or
     * less means the wallpaper is never gated behind a reward ad and the counter is hidden.
     */
    private int maxWallpapers;

    private TextView counterText;
    private View counterBackground;

    /**
     * Screen size in pixels, used here only as the crop window's aspect ratio.
     */
    static PointF getScreenSize() {
        return new PointF(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight());
    }

    // Maps the crop window back into bitmap coordinates, honouring the image matrix rotation.
    private Bitmap cropBitmap() {
        Matrix m = wallpaperView.getImageMatrix();
        RectF rect = new RectF();
        // Mapping an empty rect at the origin gives the view point where bitmap pixel (0,0) is
        // drawn, and the offsets below are measured from it.
        m.mapRect(rect);
        RectF cropRect = cropOverlay.getCropWindowRect();

        final float[] values = new float[9];
        m.getValues(values);
        final float scaleFactorX = values[Matrix.MSCALE_X];
        final float scaleFactorY = values[Matrix.MSCALE_Y];
        final float mscale_skew_x = values[Matrix.MSCALE_X + 1];
        final float mscale_skew_y = values[Matrix.MSKEW_Y];

        // Square root of the 2x2 determinant. With a plain uniform scale s and no rotation this is
        // s, so values of 0.5 and 0.5 give 0.5.
        float scale = (float) Math.sqrt(scaleFactorX * scaleFactorY - mscale_skew_x * mscale_skew_y);

        // The sign of the X scale, and then of the next matrix entry, picks which crop edges to
        // measure against; the last two cases swap width and height. Example: scale 0.5, crop left
        // at 100 and origin at 40 give cropLeft (100-40)/0.5 = 120 bitmap pixels.
        if (values[Matrix.MSCALE_X] > 0) {
            cropLeft = Math.abs(cropRect.left - rect.left) / scale;
            cropTop = Math.abs(cropRect.top - rect.top) / scale;
            cropWidth = cropRect.width() / scale;
            cropHeight = cropRect.height() / scale;
        } else if (values[Matrix.MSCALE_X] < 0) {
            cropLeft = Math.abs(cropRect.right - rect.right) / scale;
            cropTop = Math.abs(cropRect.bottom - rect.bottom) / scale;
            cropWidth = cropRect.width() / scale;
            cropHeight = cropRect.height() / scale;
        } else if (values[Matrix.MSCALE_X + 1] > 0) {
            cropLeft = Math.abs(cropRect.bottom - rect.bottom) / scale;
            cropTop = Math.abs(cropRect.left - rect.left) / scale;
            cropWidth = cropRect.height() / scale;
            cropHeight = cropRect.width() / scale;
        } else if (values[Matrix.MSCALE_X + 1] < 0) {
            cropLeft = Math.abs(cropRect.top - rect.top) / scale;
            cropTop = Math.abs(cropRect.right - rect.right) / scale;
            cropWidth = cropRect.height() / scale;
            cropHeight = cropRect.width() / scale;
        }

        int cropLeftRounded = Math.round(cropLeft);
        int cropTopRounded = Math.round(cropTop);
        int cropWidthRounded = Math.round(cropWidth);
        int cropHeightRounded = Math.round(cropHeight);

        // Rounding can push the crop past the bitmap edge, so it is trimmed. For a bitmap 1080
        // wide, left 100 with width 1000 becomes width 980.
        if (cropLeftRounded + cropWidthRounded > originalBitmap.getWidth()) {
            cropWidthRounded = originalBitmap.getWidth() - cropLeftRounded;
        }
        if (cropTopRounded + cropHeightRounded > originalBitmap.getHeight()) {
            cropHeightRounded = originalBitmap.getHeight() - cropTopRounded;
        }
        // An identity matrix with no filtering, so pixels are copied one to one.
        Matrix matrix = new Matrix();
        Bitmap cropped = null;
        // Any exception from createBitmap leaves the result null, and the caller stores that null
        // as is.
        try {
            cropped = Bitmap.createBitmap(originalBitmap, cropLeftRounded, cropTopRounded, cropWidthRounded,
                    cropHeightRounded, matrix, false);
        } catch (Exception e) {
        }
        return cropped;
    }

    // Fits the loaded bitmap into the image view and sizes the crop window to the screen's aspect ratio.
    private void setupCropOverlay() {
        // The overlay is given the same size as the image view so both share one coordinate space.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropOverlay.getLayoutParams();
        layoutParams.width = wallpaperView.getWidth();
        layoutParams.height = wallpaperView.getHeight();
        cropOverlay.setLayoutParams(layoutParams);
        imageBounds = new RectF(0.0f, 0.0f, wallpaperView.getWidth(), wallpaperView.getHeight());
        RectF bitmapRect = new RectF(0.0f, 0.0f, originalBitmap.getWidth(), originalBitmap.getHeight());
        Matrix matrix = new Matrix();
        // Fits the bitmap centered and uniformly scaled, and imageBounds becomes its drawn rect.
        // Example: a 1080x1920 view and a 1000x1000 bitmap give scale 1.08 and bounds (0, 420,
        // 1080, 1500).
        matrix.setRectToRect(bitmapRect, imageBounds, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageBounds, bitmapRect);
        wallpaperView.setImageMatrix(matrix);

        // Corner points of the drawn image as x,y pairs, clockwise from top-left.
        float[] boundPoints = new float[8];
        RectF bounds = imageBounds;
        boundPoints[0] = bounds.left;
        boundPoints[1] = bounds.top;
        boundPoints[2] = bounds.right;
        boundPoints[3] = bounds.top;
        boundPoints[4] = bounds.right;
        boundPoints[5] = bounds.bottom;
        boundPoints[6] = bounds.left;
        boundPoints[7] = bounds.bottom;
        CropOverlayView overlay = cropOverlay;
        int viewWidth = wallpaperView.getWidth();
        int viewHeight = wallpaperView.getHeight();
        // The corners and view size are pushed into the overlay only when they changed. If the
        // current crop window is also empty, the overlay's a() is called.
        if (!Arrays.equals(overlay.b, boundPoints)) {
            System.arraycopy(boundPoints, 0, overlay.b, 0, 8);
            overlay.c = viewWidth;
            overlay.d = viewHeight;
            RectF currentRect = overlay.a.getRect();
            if (currentRect.width() == 0.0f || currentRect.height() == 0.0f) {
                overlay.a();
            }
        }

        CropOverlayView limitOverlay = cropOverlay;
        float maxWidth = wallpaperView.getWidth();
        float maxHeight = wallpaperView.getHeight();
        CropWindowState windowState = limitOverlay.a;
        // The window limits are the view size, with both factors set to 2.
        windowState.maxWidth = maxWidth;
        windowState.maxHeight = maxHeight;
        windowState.widthFactor = 2.0f;
        windowState.heightFactor = 2.0f;

        PointF screenSize = getScreenSize();
        CropOverlayView ratioOverlay = cropOverlay;
        int ratioX = (int) screenSize.x;
        int ratioY = (int) screenSize.y;
        // The crop window is locked to the screen's width:height ratio.
        ratioOverlay.setAspectRatioX(ratioX);
        ratioOverlay.setAspectRatioY(ratioY);
        ratioOverlay.setFixedAspectRatio(true);

        CropOverlayView windowOverlay = cropOverlay;
        PointF ratioSize = getScreenSize();
        float aspectRatio = ratioSize.x / ratioSize.y;
        float width = imageBounds.width();
        float height = imageBounds.height();
        // Finds the largest rect of that ratio inside the image bounds, which the matrix then
        // centers. Example: bounds 1080x1080 at top 420 and ratio 1080/1920 = 0.5625. Since 1080
        // is not above 1920, width becomes 607.5 and the window is (236.25, 420, 843.75, 1500).
        if (height > width / aspectRatio) {
            height = width / aspectRatio;
        } else {
            width = height * aspectRatio;
        }
        RectF cropRect = new RectF(0.0f, 0.0f, width, height);
        Matrix cropMatrix = new Matrix();
        cropMatrix.setRectToRect(cropRect, imageBounds, Matrix.ScaleToFit.CENTER);
        cropMatrix.mapRect(cropRect);
        windowOverlay.setCropWindowRect(cropRect);
        cropOverlay.invalidate();
    }

    @Override
    protected final void initStatusBar() {
        // On API 19 and later the bars become translucent, so the header view is padded down by
        // the status bar height to stay clear of it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.applyTranslucentStatus(this);
            StatusBarUtils.applyTranslucentNavigation(this);
            findViewById(R.id.b3e).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent("SmartLock_DisplayPage_Viewed");
        setContentView(R.layout.b9);
        container = findViewById(R.id.d6);

        final Toolbar toolbar = findViewById(R.id.ad);
        toolbar.setTitle("");
        a(toolbar);
        c().a().a(true);

        progressBar = findViewById(R.id.aj9);

        // The caller must pass a WallpaperInfo under this key; it decides the limit, the counter
        // text and where the image loads from.
        wallpaperInfo = getIntent().getParcelableExtra("EXTRA_WALLPAPER_INFO");
        if (wallpaperInfo.isSpecial) {
            maxWallpapers = WallpaperUtils.getMaxSpecialCount();
        } else {
            maxWallpapers = WallpaperUtils.getMaxCount();
        }
        applyButton = findViewById(R.id.b4w);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Taps before the bitmap arrives are ignored, since cropping needs originalBitmap
                // and the crop window.
                if (!imageLoaded) {
                    return;
                }

                // Wallpapers that are unlocked, or that have no limit, go straight to cropping and
                // the preview.
                if (wallpaperInfo.isUnlocked || maxWallpapers <= 0) {
                    // Blocks repeat taps while the crop runs; onStart makes the button clickable
                    // again on return.
                    applyButton.setClickable(false);

                    // A spinner that is already showing is hidden and shown again after 200 ms;
                    // otherwise it is shown at once.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }, 200L);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Saving and cropping run off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The first apply saves the bitmap under the wallpaper id and persists
                            // the downloaded flag, so later visits load from local storage.
                            if (!wallpaperInfo.isDownloaded) {
                                wallpaperInfo.isDownloaded = true;
                                WallpaperUtils.saveBitmap(originalBitmap, wallpaperInfo.id);
                                WallpaperInfoStore.save(wallpaperInfo);
                            }
                            Bitmap resultBmp = cropBitmap();
                            // The preview reads both bitmaps from this singleton rather than from
                            // the intent.
                            CroppedWallpaperHolder.getInstance().croppedBitmap = resultBmp;
                            CroppedWallpaperHolder.getInstance().originalBitmap = originalBitmap;
                            Intent intent = new Intent(WallpaperDetailActivity.this, SmartLockerPreviewActivity.class);
                            intent.putExtra("EXTRA_WALLPAPER_INFO", wallpaperInfo);
                            startActivity(intent);
                        }
                    }).start();
                } else {
                    // Otherwise the user must watch a reward video, and the spinner covers the
                    // request.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Any previous ad is released before another is requested.
                    if (rewardAd != null) {
                        rewardAd.o();
                        rewardAd = null;
                    }

                    System.currentTimeMillis();
                    wallpaperLoader = net.vallara.ads.c.b_2.a("RewardVideo");
                    wallpaperLoader.i = 10000;
                    wallpaperLoader.a(new net.vallara.ads.c.a_2.a_3() {
                        @Override
                        public void a() {
                            progressBar.setVisibility(View.GONE);
                        }

                        // Both callbacks hide the spinner. On success the loader reference is
                        // dropped, and the first ad in the list is used only while the activity is
                        // not finishing.
                        @Override
                        public void a(final List<j> list) {
                            progressBar.setVisibility(View.GONE);
                            wallpaperLoader = null;
                            if (!WallpaperDetailActivity.this.isFinishing()) {
                                rewardAd = list.get(0);
                                rewardAd.a = new j.a_2() {
                                };
                                rewardAd.b();
                            }
                        }
                    });
                }
            }
        });
        counterBackground = findViewById(R.id.b5a);
        counterBackground.setBackgroundResource(R.drawable.a5j);
        counterText = findViewById(R.id.b6o);
        // The counter is hidden when the progress has reached the limit or no limit applies;
        // otherwise it reads like 2/5.
        if (wallpaperInfo.progress == maxWallpapers || maxWallpapers <= 0) {
            counterBackground.setVisibility(View.GONE);
            counterText.setVisibility(View.GONE);
        } else {
            counterText.setText(String.valueOf(wallpaperInfo.progress) + "/" + maxWallpapers);
        }
        cropOverlay = findViewById(R.id.b6h);
        CropImageOptions op = new CropImageOptions();
        // Starts from default options, then turns guidelines off and sets a rectangular window.
        cropOverlay.setInitialAttributeValues(op);
        cropOverlay.setGuidelines(CropImageOptions.b_2.OFF);
        cropOverlay.setCropShape(CropImageOptions.a_2.RECTANGLE);
        cropOverlay.a(true);

        wallpaperView = findViewById(R.id.b6g);
        // Downloaded wallpapers load from their local path and others from their URL, with the
        // same callbacks in both branches.
        if (wallpaperInfo.isDownloaded) {
            g_2.a(this).a(WallpaperUtils.getLocalPath(wallpaperInfo.id)).i().a(new com.bumptech.glide.g.b.e<Bitmap>(wallpaperView) {
                @Override
                protected final void a(Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    applyButton.setClickable(true);
                    wallpaperView.setImageBitmap(bitmap);
                    originalBitmap = bitmap;
                    imageLoaded = true;
                    // Crop setup is posted 10 ms later on the view instead of running inline,
                    // because it reads the view's size and applies a new image matrix.
                    wallpaperView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupCropOverlay();
                        }
                    }, 10L);
                }

                // Either failure callback closes the screen.
                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
                    finish();
                }

                @Override
                public void b(Drawable placeholder) {
                    super.b(placeholder);
                    finish();
                }
            });
        } else {
            g_2.a(this).a(wallpaperInfo.url).i().a(new com.bumptech.glide.g.b.e<Bitmap>(wallpaperView) {
                @Override
                protected final void a(Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    applyButton.setClickable(true);
                    wallpaperView.setImageBitmap(bitmap);
                    originalBitmap = bitmap;
                    imageLoaded = true;
                    wallpaperView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupCropOverlay();
                        }
                    }, 10L);
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
                    finish();
                }

                @Override
                public void b(Drawable placeholder) {
                    super.b(placeholder);
                    finish();
                }
            });
            // Adds a banner when a network is available.
            if (NetworkUtils2.isAvailable()) {
                a(new WallpaperBannerAd(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared bitmaps so the singleton no longer holds them after this screen ends,
        // then releases any ad or pending request.
        CroppedWallpaperHolder.getInstance().croppedBitmap = null;
        CroppedWallpaperHolder.getInstance().originalBitmap = null;
        if (rewardAd != null) {
            rewardAd.o();
        }
        if (wallpaperLoader != null) {
            wallpaperLoader.d();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Undoes the click block set by the apply handler. It also clears the spinner when the
        // screen returns with the image already loaded, as when coming back from the preview.
        applyButton.setClickable(true);
        if (imageLoaded) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
