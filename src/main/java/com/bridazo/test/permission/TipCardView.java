package com.bridazo.test.permission;

import android.content.Context;

/**
 * The hint as a card in the middle of the permission page; it closes when tapped.
 */
public class TipCardView extends PermissionTipView {
    public TipCardView(Context context) {
        super(context);
    }

    @Override
    protected int boxColor() {
        return 0xF01E88E5;
    }
}
