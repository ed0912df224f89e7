/*
 * Button handler for the confirm dialog shown on unlock in lock mode 1. The OK button reports the
 * deferred unlock to the controller's listener and then removes every overlay. The other button
 * does nothing, so the dialog and lock page stay in place.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.appprotect.lockscreen.LockPageAboveDialogView;

final class PasswordDialogListener implements LockPageAboveDialogView.ActionListener {
        final LockWindowController controller;
        final String packageName;

        PasswordDialogListener(LockWindowController controller, String packageName) {
            this.controller = controller;
            this.packageName = packageName;
        }

        @Override
        public void onPositiveClick() {
            this.controller.listener.onUnlock(this.packageName);
            this.controller.removeAllViews();
        }

        @Override
        public void onNegativeClick() {

        }
    }
