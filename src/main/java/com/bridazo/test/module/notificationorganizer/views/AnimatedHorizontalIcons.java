package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of the icons of up to five launchable apps, whose notifications the guide shows being
 * organized; they fade in, then out.
 */
public class AnimatedHorizontalIcons extends LinearLayout {
    private static final int MAX_ICONS = 5;

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < apps.size() && i < MAX_ICONS; i++) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(apps.get(i).loadIcon(packageManager));
            icon.setAlpha(0f);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, 0, size / 4, 0);
            addView(icon, params);
        }
    }

    public void startEnterAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(getChildAt(i).getLayoutParams().height / 2f);
            getChildAt(i).animate().alpha(1f).translationY(0f).setStartDelay(i * 80L).setDuration(300L).start();
        }
    }

    public void startExitAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().alpha(0f).setStartDelay(i * 80L).setDuration(300L).start();
        }
    }
}
