/*
 * Wraps FingerprintManager: finds it when the device reports the fingerprint feature, checks for
 * hardware and enrolled fingerprints, and starts an authentication. authenticate turns a
 * CryptoWrapper into a framework CryptoObject and passes the caller's AuthCallback inside an
 * AuthCallbackWrapper. Results therefore come back as an AuthResult that again holds a
 * CryptoWrapper.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class FingerprintHelper {
    static FingerprintManager getFingerprintManager(Context context) {
        // Returns null when the feature is missing, so callers must null-check;
        // getSystemService(Class) needs API 23.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_FINGERPRINT)) {
            FingerprintManager fpm = context.getSystemService(FingerprintManager.class);

            return fpm;
        } else {
            return null;
        }
    }

    /** Whether the device has fingerprint hardware with a finger enrolled. */
    public static boolean isFingerprintAvailable() {
        FingerprintManager fpm = getFingerprintManager(AppContext.getContext());
        return fpm != null && fpm.isHardwareDetected() && fpm.hasEnrolledFingerprints();
    }

    /** Starts an authentication whose events go to the callback. */
    static void authenticate(Context context, CryptoWrapper crypto, CancellationSignal cancel, int flags,
                             AuthCallback callback, Handler handler) {
        FingerprintManager fingerprintManager = getFingerprintManager(context);
        // Without a manager it returns silently, and the callback never fires.
        if (fingerprintManager == null) {
            return;
        }
        // A null wrapper authenticates without crypto; otherwise the cipher wins over the
        // signature, and the Mac is used only when both are null.
        FingerprintManager.CryptoObject cryptoObject = crypto == null ? null
                : crypto.cipher != null ? new FingerprintManager.CryptoObject(crypto.cipher)
                : crypto.signature != null ? new FingerprintManager.CryptoObject(crypto.signature)
                : new FingerprintManager.CryptoObject(crypto.mac);
        fingerprintManager.authenticate(cryptoObject, cancel, flags, new AuthCallbackWrapper(callback), handler);
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it handles.
     */
    public static abstract class AuthCallback {
        public void onError(CharSequence errMsg) { }
        public void onSucceeded(FingerprintHelper.AuthResult result) { }
        public void onFailed() { }
        public void onHelp(int helpMsgId, CharSequence helpMsg) { }
    }

    /**
     * Each constructor stores one primitive and sets the other two to null.
     */
    public static final class CryptoWrapper {
        final Signature signature;
        final Cipher cipher;
        final Mac mac;

        public CryptoWrapper(Signature signature) {
            this.cipher = null;
            this.signature = signature;
            this.mac = null;
        }

        public CryptoWrapper(Cipher cipher) {
            this.cipher = cipher;
            this.signature = null;
            this.mac = null;
        }

        public CryptoWrapper(Mac mac) {
            this.mac = mac;
            this.cipher = null;
            this.signature = null;
        }
    }

    public static final class AuthResult {
        CryptoWrapper cryptoWrapper;

        public AuthResult(CryptoWrapper cryptoWrapper) {
            this.cryptoWrapper = cryptoWrapper;
        }
    }
}
