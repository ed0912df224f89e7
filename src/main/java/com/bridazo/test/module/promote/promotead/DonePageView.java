package com.bridazo.test.module.promote.promotead;

import android.content.Context;

import com.bridazo.test.module.donepage.DonePageLauncher;

/**
 * The done page that follows the promote-ad page: preload readies its ad while the promote ad shows.
 */
class DonePageView {
    DonePageView(Context context) {
    }

    void preload() {
        DonePageLauncher.preload();
    }
}
