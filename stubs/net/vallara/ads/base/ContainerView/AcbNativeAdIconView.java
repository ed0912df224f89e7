/*
 * Stand-in for the ad SDK's native-ad icon view (ad services are not rebuilt): an image view
 * the screens put in their layouts; no ad is ever rendered into it.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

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
}
