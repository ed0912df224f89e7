/*
 * Callbacks SecurityCircleView fires on circle clicks and animation ends.
 */
package com.bridazo.test.main.mainpager.securityscan;

public interface SecurityCircleListener {

    void onCircleClicked();

    void onSweepFinished();

    void onAnimationFinished();

    void onSecondaryFinished();
}
