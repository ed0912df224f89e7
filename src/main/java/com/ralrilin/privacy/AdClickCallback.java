/*
 * Declares a single no-argument callback that implementers run when an ad is clicked.
 */
package com.ralrilin.privacy;

public abstract interface AdClickCallback
{
  public abstract void onAdClicked();
}
