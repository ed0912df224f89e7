package com.bridazo.test.module.promote.recommendrule.donepagealert;

import android.view.View;

import com.bridazo.test.common.ContentActionListener;

/**
 * The content the done-page alert shows.
 */
public interface DonePageAlertView {
    View createView(ContentActionListener listener);

    void release();
}
