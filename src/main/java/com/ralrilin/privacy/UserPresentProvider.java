package com.ralrilin.privacy;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

/**
 * Tells whether the user is present (screen on, keyguard gone) and keeps one dynamic content that
 * is launched when the user next becomes present.
 */
public final class UserPresentProvider {
    private static IUserPresentDynamicContent pendingContent;

    private static final ScreenStateMonitor.ScreenStateListener LISTENER = new ScreenStateMonitor.ScreenStateListener() {
        @Override
        public void onUserPresent(boolean smartLockerNormalDestroy) {
            IUserPresentDynamicContent content = pendingContent;
            pendingContent = null;
            if (content != null) {
                content.launch();
            }
        }

        @Override
        public void onScreenOff() {
        }
    };

    public static boolean isUserPresented() {
        return UserPresentPlacementProvider.isUserPresented();
    }

    /** A newer content replaces one that is still waiting. */
    public static void registerDynamicContent(IUserPresentDynamicContent content) {
        pendingContent = content;
        ScreenStateMonitor.getInstance().addListener(LISTENER);
    }

    /** Drops the waiting content when it has the given content's name. */
    public static void unregisterDynamicContent(IUserPresentDynamicContent content) {
        if (pendingContent != null && pendingContent.getContentName().equals(content.getContentName())) {
            pendingContent = null;
        }
    }
}
