/*
 * Routes identify results back to the controller: both outcomes remove the identify overlay, and
 * success then runs the optional follow-up Runnable.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.appprotect.settings.IdentifyView;

final class IdentifyListener implements IdentifyView.OnIdentitySuccessListener {
        final LockWindowController controller;
        final Runnable runnable;

        IdentifyListener(LockWindowController controller, Runnable runnable) {
            this.controller = controller;
            this.runnable = runnable;
        }

        @Override
        public void onIdentifySuccess() {
            // The view is removed before the follow-up runs, so a follow-up that calls
            // removeAllViews finds no identify view left.
            this.controller.removeIdentifyView();
            if (this.runnable != null) {
                this.runnable.run();
            }
        }

        @Override
        public void onIdentifyCancel() {
            this.controller.removeIdentifyView();
        }
    }
