/*
 * When run, starts the view's looping sector animation by calling startSectorAnimation.
 */
package com.bridazo.test.main.mainpager.securityscan;

final class SectorStartRunnable implements Runnable
{
    final SecurityCircleView view;

    SectorStartRunnable(SecurityCircleView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        view.startSectorAnimation();
    }
}
