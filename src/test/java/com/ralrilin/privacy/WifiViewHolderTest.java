package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bridazo.test.module.wifi.wifispeedmonitor.AlphaUpdateListener;
import com.bridazo.test.module.wifi.wifispeedmonitor.FinishListener;
import com.bridazo.test.module.wifi.wifispeedmonitor.WifiAnimatedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiViewHolderTest {

    /** Set up the way the speed monitor screen binds it. */
    private WifiViewHolder holder(int state) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WifiViewHolder holder = new WifiViewHolder(activity);
        activity.setContentView(holder.contentView);
        holder.animatedView = (WifiAnimatedView) holder.contentView.findViewById(R.id.arq);
        holder.ringIconOne = (ImageView) holder.contentView.findViewById(R.id.ar7);
        holder.ringIconTwo = (ImageView) holder.contentView.findViewById(R.id.ar3);
        holder.ringIconThree = (ImageView) holder.contentView.findViewById(R.id.ar6);
        holder.animatedView.setAnimationListener(new WifiViewHolder.ResultAnimationListener(holder));
        WifiAnimatedView animatedView = holder.animatedView;
        animatedView.alphaAnimator = ValueAnimator.ofFloat(0.0f, 30.0f);
        animatedView.alphaAnimator.setDuration(1200);
        animatedView.alphaAnimator.setRepeatCount(-1);
        animatedView.alphaAnimator.addUpdateListener(new AlphaUpdateListener(animatedView));
        animatedView.alphaAnimator.addListener(new FinishListener(animatedView));
        animatedView.alphaAnimator.start();
        // The speed result: the screen sets the state and lets the scan wedge finish its sweep.
        holder.state = state;
        animatedView.finishing = true;
        return holder;
    }

    /** The wedge ends its last sweep, then the result animation runs out. */
    private WifiViewHolder finished(int state) {
        WifiViewHolder holder = holder(state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return holder;
    }

    @Test
    public void goodResultFadesTheRingsInAndShowsTheShield() {
        WifiViewHolder holder = finished(1);

        assertEquals(View.INVISIBLE, holder.ringIconOne.getVisibility());
        assertEquals(View.VISIBLE, holder.contentView.findViewById(R.id.ar4).getVisibility());
        assertTrue(holder.ringIconThree.getAlpha() > 0.5f);
        assertTrue(holder.ringIconTwo.getAlpha() > 0.5f);
    }

    @Test
    public void badResultTurnsTheRingsRed() {
        WifiViewHolder holder = finished(2);

        assertEquals(View.INVISIBLE, holder.ringIconTwo.getVisibility());
        assertNotNull(holder.ringIconFour);
        assertEquals(0xfffc3b3b, (int) (Integer) holder.colorAnimator.getAnimatedValue());
        // It fades in over 3 to 5 of the timeline and ends fully opaque.
        assertEquals(1f, holder.contentView.findViewById(R.id.arr).getAlpha(), 0f);
    }
}
