/*
 * Holds one process-wide fingerprint authenticator and turns its callbacks into a two-method
 * listener. Callers set listener and pass authCallback to the authenticator. Success calls
 * onAuthSucceeded, and plain failures and help messages outside the filtered codes call
 * onAuthFailed. Errors reach no listener.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.os.Handler;

public class FingerprintLockManager {

    public FingerprintAuthenticator fingerprintManager;
    private static volatile FingerprintLockManager instance = null;
    public FingerprintListener listener;
    public AuthCancelState lockHelper;
    private Handler handler = new Handler();

    public interface FingerprintListener {
        void onAuthSucceeded();

        void onAuthFailed();
    }

    private FingerprintLockManager() {
        fingerprintManager = FingerprintAuthenticator.getInstance(AppContext.getContext());
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the instance only after it
     * is fully constructed, and the lock creates it once.
     */
    public static FingerprintLockManager getInstance() {
        if (instance == null) {
            synchronized (FingerprintLockManager.class) {
                if (instance == null) {
                    instance = new FingerprintLockManager();
                }
            }
        }
        return instance;
    }

    public FingerprintAuthenticator.AuthCallback authCallback = new FingerprintAuthenticator.AuthCallback() {

        @Override
        public void onAuthenticationError(CharSequence errString) {
            new StringBuilder("FingerprintLockMgr onAuthenticationError() errString = ").append(errString);
            "Too many attempts. Try again later".equalsIgnoreCase(String.valueOf(errString));
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            new StringBuilder("FingerprintLockMgr onAuthenticationHelp() helpMsgId = ").append(helpMsgId).append(" helpString = ").append(helpString);
            // On two specific device brands, help codes 1021–1023 and 1001–1003 respectively
            // return without notifying the listener. Every other help message counts as a failed
            // attempt.
            if ("Xiaomi".equalsIgnoreCase(Build.BRAND) && (
                    helpMsgId == 1021 || helpMsgId == 1022 || helpMsgId == 1023)) {
                return;
            } else if ("Meizu".equalsIgnoreCase(Build.BRAND) && (
                    helpMsgId == 1001 || helpMsgId == 1002 || helpMsgId == 1003)) {
                return;
            }

            // listener is a public field that may not have been set, so every callback checks for
            // null.
            if (listener != null) {
                listener.onAuthFailed();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintAuthenticator.AuthResult result) {
            new StringBuilder("FingerprintLockMgr onAuthenticationSucceeded() result.toString() = ").append(result.toString());
            if (listener != null) {
                listener.onAuthSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (listener != null) {
                listener.onAuthFailed();
            }
        }
    };
}
