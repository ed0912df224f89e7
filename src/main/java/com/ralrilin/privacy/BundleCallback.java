/*
 * Single-method callback that is handed a Bundle of extras.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

public interface BundleCallback {
    void onExtrasReceived(Bundle bundle);
}
