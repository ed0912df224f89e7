/*
 * Stand-in for the ad SDK's native-ad icon view (ad services are not rebuilt): an image view
 * the screens put in their layouts; an ad's icon is drawn from its URL through Glide, or a
 * vendor's own icon view takes its place.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AcbNativeAdIconView extends ImageView {

    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public AcbNativeAdIconView(Context context) {
        super(context);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    /** Shows the picture at the URL. */
    public void a(Context context, String url) {
        Glide.with(context).load(url).into(this);
    }

    /** Puts the vendor's own icon view in this view's place, at its size. */
    public void a(View vendorIcon) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && vendorIcon != null) {
            int index = parent.indexOfChild(this);
            parent.removeView(this);
            parent.addView(vendorIcon, index, getLayoutParams());
        }
    }

    /** The view the icon picture shows in: this one. */
    public ImageView getImageView() {
        return this;
    }
}
