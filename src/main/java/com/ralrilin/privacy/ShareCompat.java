/*
 * Holds a share Intent preset to ACTION_SEND, the Context it was built with, and a stream list
 * that starts null.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

@Deprecated
public final class ShareCompat {
  @Deprecated
  public static final class ShareCompatBuilder {
    public final Intent sendIntent;
    public ArrayList<Uri> streams;
    private final Context context;

    @Deprecated
    public ShareCompatBuilder(Context context) {
      this.context = context;
      this.sendIntent = new Intent().setAction("android.intent.action.SEND");
    }
  }
}
