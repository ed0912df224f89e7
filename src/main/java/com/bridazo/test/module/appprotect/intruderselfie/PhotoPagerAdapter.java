package com.bridazo.test.module.appprotect.intruderselfie;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/** One page per photo path, each showing the photo scaled the given way. */
public class PhotoPagerAdapter extends PagerAdapter {
    final List<String> paths;
    private final Context context;
    private final ImageView.ScaleType scaleType;

    public PhotoPagerAdapter(Context context, List<String> paths, ImageView.ScaleType scaleType) {
        this.context = context;
        this.paths = paths == null ? new ArrayList<String>() : paths;
        this.scaleType = scaleType;
    }

    public int getPhotoCount() {
        return paths.size();
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    /** Pages are rebuilt after a photo is removed. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(scaleType);
        Glide.with(context).load(paths.get(position)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
