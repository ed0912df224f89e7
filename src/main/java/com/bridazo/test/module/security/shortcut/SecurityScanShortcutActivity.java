/*
 * Opens the main screen straight into its security function and then closes itself, so this
 * activity is only a launch point that hands control to MainActivity and never shows content of
 * its own.
 */
package com.bridazo.test.module.security.shortcut;

import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;

public class SecurityScanShortcutActivity
  extends BaseActivity2
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The same animation resource is used for entering and leaving, replacing the default
    // transition for this hand-off.
    overridePendingTransition(R.anim.a7, R.anim.a7);
    Intent intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
    // NEW_TASK is required because the start comes from the application context. CLEAR_TOP with
    // SINGLE_TOP lets an existing MainActivity receive the intent instead of a second copy being
    // created.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
    intent.putExtra("EXTRA_ORIGIN_NAME", "Shortcut");
    startActivity(intent);
    finish();
  }
}
