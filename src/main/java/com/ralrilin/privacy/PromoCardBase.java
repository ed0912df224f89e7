/*
 * Holds the shared views and sizing state of a promo card: an image pager, an icon with title and
 * rating, and an action button, all inside one content layout. The constructor creates every view,
 * reads the device orientation and display density, then calls the subclass's buildLayout to
 * arrange them. Callers fill in content through the setters. setImageUris is what installs the
 * pager adapter, page scaling and page margins, through setupPager. Orientation changes arrive
 * through setOrientation, which stores the new value and lets the subclass's refresh rebuild the
 * layout.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class PromoCardBase implements AdActivity.OrientationListener {

    /**
     * Not read here. The video subclass checks it for null before playing.
     */
    protected Uri videoUri;
    protected VideoPlayer videoPlayer;
    protected ActionListener actionListener;
    /**
     * Pager height in dp for a portrait device. Subclasses multiply it by density to get pixels.
     */
    protected final int baseHeight = 380;

    protected LinearLayout contentLayout;
    protected FrameLayout pagerContainer;
    protected ViewPager pager;
    protected RelativeLayout imageContainer;
    protected ImageView imageView;
    protected TextView titleView;
    protected RatingBar ratingBar;
    protected Button actionButton;
    protected LinearLayout buttonLayout;

    protected ArrayList<Uri> imageUris;

    protected int orientation;
    protected String axis;
    protected String screenOrientation;

    /**
     * Page margins in dp, which setupPager applies as negative pixel values. setupPager overwrites
     * some of them with density- or axis-specific values.
     */
    protected int landscapeMarginDp = 125;
    protected int portraitMarginDp = 210;
    protected int landscapeWideMarginDp = 235;
    protected int horizontalMarginDp = 450;
    protected int density;

    protected int backgroundColor;

    /**
     * Page that setupPager shows. -1 means none was chosen. refresh stores the current page here
     * before rebuilding the pager.
     */
    protected int initialPage;

    public PromoCardBase(Context context, String axis, String screenOrientation) {

        Context appContext = context.getApplicationContext();
        contentLayout = new LinearLayout(appContext);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Always lay out left-to-right
            contentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        pagerContainer = new FrameLayout(appContext);
        pager = new ViewPager(appContext);
        imageContainer = new RelativeLayout(appContext);
        imageView = new ImageView(appContext);
        titleView = new TextView(appContext);
        ratingBar = new RatingBar(appContext, null, android.R.attr.ratingBarStyleSmall);
        actionButton = new Button(appContext);
        buttonLayout = new LinearLayout(appContext);
        imageUris = new ArrayList<Uri>();

        orientation = appContext.getResources().getConfiguration().orientation;
        this.axis = axis;
        this.screenOrientation = screenOrientation;

        // Below 2 the density is truncated (1.5 becomes 1); from 2 up it is rounded (2.625 becomes
        // 3). Every dp size in the card is then a whole multiple of this integer.
        if (appContext.getResources().getDisplayMetrics().density < 2) {
            density = (int) appContext.getResources().getDisplayMetrics().density;
        }
        else {
            density = Math.round(appContext.getResources().getDisplayMetrics().density);
        }
        backgroundColor = Color.BLACK;

        initialPage = -1;

        // Runs the subclass's layout before the subclass constructor body. Fields that the
        // subclass sets afterwards, such as the video player, are still unset at this point.
        buildLayout();
    }

    protected abstract void buildLayout();

    public void onPlay(double bufferTime) {}
    public void onPlayerFinished() {}

    public final void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    @Override
    public final void setOrientation(int orientation) {
        this.orientation = orientation;
        refresh();
    }

    protected abstract void refresh();

    /**
     * Sets the small icon beside the title, not the pager pages.
     */
    public final void setImageUri(Uri imageUri) {
        imageView.setImageURI(imageUri);
    }

    public final void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Keeps the given list itself. The adapter reads this field on every call, so its count
     * follows the new list.
     */
    public final void setImageUris(ArrayList<Uri> uris) {
        this.imageUris = uris;
        setupPager();
    }

    protected abstract void layoutPager();
    
    public final void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public final void setButtonText(String text) {
        actionButton.setText(text);
    }

    protected abstract void layoutButton();

    @SuppressWarnings("deprecation")
    protected final void setupPager() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);               // Width // Height
        pager.setLayoutParams(layoutParams);
        pager.setOffscreenPageLimit(3);

        // Only the first setupPager on a given pager installs the adapter. refresh builds a fresh
        // ViewPager, so that pager gets a new adapter.
        if (pager.getAdapter() == null) {
            // Custom pager adapter that instantiates image views
            pager.setAdapter(new BasePagerAdapter() {
                @Override
                public int getCount() {
                    return imageUris.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
                    viewGroup.removeView((View) obj);
                }

                @Override     // Create pages
                public Object instantiateItem(ViewGroup viewGroup, int position) {
                    ZoomImageView imageView = new ZoomImageView(viewGroup.getContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // When the AdManager2 value is 17 or below, the file is decoded directly with
                    // equal source and target densities, so BitmapFactory does not rescale it.
                    if (AdManager2.getInstance().orientation > 17) {
                        imageView.setImageURI(imageUris.get(position));
                    }
                    else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDensity = density;
                        options.inTargetDensity = density;
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imageUris.get(position).getPath(), options));
                    }

                    viewGroup.addView(imageView);

                    return imageView;
                }
            });
        }

        // Page scale
        if (imageUris.size() > 1) {
            // Scales each page by its offset from the centre. Narrow mode (a portrait device, or a
            // horizontal axis with a landscape screen setting) clamps between 0.6 and 0.7; wide
            // mode clamps between 0.7 and 0.9. In wide mode, position 0.2 gives max(0.7, 0.8) =
            // 0.8, under the cap, and position 0 gives 1, capped to 0.9. Beyond ±1 the scale is 0.
            pager.setPageTransformer(false, new ViewPager.PageTransformer() {

                private final float minScaleNarrow = 0.6f;      // 0.6
                private final float minScaleWide = 0.7f;        // 0.7
                private final float maxScaleNarrow = 0.7f;      // 0.7
                private final float maxScaleWide = 0.9f;        // 0.9

                @Override
                public void transformPage(View view, float position) {

                    float minScale = (orientation == Configuration.ORIENTATION_PORTRAIT || (axis.equals("horizontal") && screenOrientation.equals("landscape"))) ? minScaleNarrow : minScaleWide;
                    float maxScale = (orientation == Configuration.ORIENTATION_PORTRAIT || (axis.equals("horizontal") && screenOrientation.equals("landscape"))) ? maxScaleNarrow : maxScaleWide;

                    float scale = (position >= -1 && position <= 1) ? Math.max(minScale, 1 - Math.abs(position)) : 0;

                    float maxedScale = (scale > maxScale) ? maxScale : scale;

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        view.setScaleX(maxedScale);
                        view.setScaleY(maxedScale);
                    }
                }
            });
        }

        // A page remembered by refresh wins. Otherwise, with three or more images, page 1 starts
        // in view so that there is a page on each side.
        if (initialPage != -1) {
            pager.setCurrentItem(initialPage);
        }
        else {
            // Here we set the central image page to be the one visible
            if (imageUris.size() > 2) {
                pager.setCurrentItem(1);
            }
        }

        // Here we set the portion of each page that will be shown horizontally
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Margins are negative pixel values (dp times density), which pull the neighbouring
            // pages into view. On a portrait device with a portrait setting at density 2 this
            // gives -210 × 2 = -420 px. At density 1 the dp value becomes 320, giving -320 px.
            if (screenOrientation.equals("landscape")) {
                pager.setPageMargin(-landscapeMarginDp * density);
            }
            else {
                portraitMarginDp = (density == 1) ? 320 : portraitMarginDp;
                pager.setPageMargin(-portraitMarginDp * density);
            }
        }
        else {
            if (screenOrientation.equals("landscape")) {
                // These assignments overwrite the fields themselves. Because axis and density
                // don't change after construction, later calls reach the same values.
                landscapeWideMarginDp = (axis.equals("horizontal")) ? 135 : landscapeWideMarginDp;
                pager.setPageMargin(-landscapeWideMarginDp * density);
            }
            else {
                // Density 1 with a vertical axis uses 500 dp and a horizontal axis uses 215 dp;
                // any other case keeps 450 dp. At density 2 with a horizontal axis that is -430
                // px.
                horizontalMarginDp = (density == 1 && axis.equals("vertical")) ? 500 : ((axis.equals("horizontal")) ? 215 : horizontalMarginDp);
                pager.setPageMargin(-horizontalMarginDp * density);
            }
        }
    }

    protected void attachPlayer() {}

    protected abstract void layoutTitle();

    protected abstract void layoutAction();

    protected void showImage() {}

    public View getContentView() {
        return contentLayout;
    }

    public VideoPlayer getVideoPlayer() {

        return null;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * After this, getContentView returns null, and methods that touch the pager or layouts must
     * not be called.
     */
    public void release() {
        pager = null;
        pagerContainer = null;
        contentLayout = null;
    }
}
