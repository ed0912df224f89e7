/*
 * Stand-in for the ad SDK's native-ad main image view (ad services are not rebuilt): a frame
 * the screens put in their layouts; no ad is ever rendered into it.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
}
