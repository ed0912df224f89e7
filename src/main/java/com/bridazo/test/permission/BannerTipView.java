package com.bridazo.test.permission;

import android.content.Context;
import android.view.Gravity;

/**
 * The hint as a banner along the bottom of the permission page; it closes when tapped.
 */
public class BannerTipView extends PermissionTipView {
    public BannerTipView(Context context) {
        super(context);
    }

    @Override
    protected int boxColor() {
        return 0xF043A047;
    }

    @Override
    protected int boxGravity() {
        return Gravity.BOTTOM;
    }
}
