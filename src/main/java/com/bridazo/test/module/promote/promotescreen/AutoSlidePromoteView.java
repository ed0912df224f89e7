package com.bridazo.test.module.promote.promotescreen;

import android.content.Context;
import android.widget.ViewFlipper;

import com.ralrilin.privacy.R;

/**
 * The magic locker promotion whose pictures slide by on their own.
 */
public class AutoSlidePromoteView extends StaticPromoteView {
    public AutoSlidePromoteView(Context context) {
        super(context);
        ViewFlipper pictures = (ViewFlipper) findViewById(R.id.flow_magic_locker_pictures);
        pictures.setFlipInterval(2000);
        pictures.startFlipping();
    }
}
