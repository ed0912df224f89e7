/*
 * Called with the junk entry the user confirmed removing in a detail dialog.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

public interface JunkRemovalListener {
    void onJunkRemoved(JunkWrapper junkWrapper);
}
