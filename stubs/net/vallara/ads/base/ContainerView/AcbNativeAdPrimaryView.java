/*
 * Stand-in for the ad SDK's native-ad main image view (ad services are not rebuilt): a frame
 * the screens put in their layouts; it shows an ad's picture from its URL through Glide, or the
 * vendor's own media view.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AcbNativeAdPrimaryView extends FrameLayout {

    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public AcbNativeAdPrimaryView(Context context) {
        super(context);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Shows the picture at the URL, filling the frame. */
    public void a(Context context, String url) {
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType);
        a(image);
        Glide.with(context).load(url).into(image);
    }

    /** Shows the vendor's own media view in the frame. */
    public void a(View media) {
        removeAllViews();
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The frame's picture view when it shows a picture rather than a vendor's media view; null otherwise. */
    public ImageView getNormalImageView() {
        return getChildCount() > 0 && getChildAt(0) instanceof ImageView ? (ImageView) getChildAt(0) : null;
    }
}
