/*
 * Supplies one pager page per string in items, using the list index as the page position.
 * instantiateItem builds a view, attaches it and returns that same view as the page key, so
 * isViewFromObject can match by identity and destroyItem can cast the key back and remove it.
 * Callers such as PhotoViewerActivity edit items in place and then call notifyDataSetChanged, and
 * getItemPosition answering -2 makes the pager rebuild its pages afterwards.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public final class ImagePagerAdapter extends fq {
    List<String> items;
    private Context context;
    private ImageView.ScaleType scaleType;

    ImagePagerAdapter(Context context, List<String> items, ImageView.ScaleType scaleType) {
        this.items = items;
        this.context = context;
        this.scaleType = scaleType;
    }

    final int size() {
        return this.items.size();
    }

    final String getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // No fixed position, so pages are rebuilt after the list changes
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // An out-of-range position returns null and adds nothing to the container.
        ScalableImageView mImageView = null;
        if (position >= 0 && position < items.size()) {
            String url = items.get(position);
            mImageView = new ScalableImageView(container.getContext());
            if (this.scaleType != null) {
                mImageView.setScaleType(this.scaleType);
            }
            // A null or empty URL skips loading and leaves the page blank.
            if (!TextUtils.isEmpty(url)) {
                abl.b(context).a(url).e().b(acq.RESULT).a(mImageView);
            }
            // -1 for both width and height is MATCH_PARENT, so the image fills the page.
            container.addView(mImageView, -1, -1);
        }
        return mImageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
