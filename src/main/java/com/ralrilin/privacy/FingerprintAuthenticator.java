/*
 * Wraps fingerprint authentication behind a backend chosen once, when the class loads. API 23 and
 * later get a backend that forwards to FingerprintHelper; earlier versions get one that reports no
 * hardware and no enrolled fingerprints. Callers build an instance around a Context and call
 * authenticate. It passes an optional CryptoHolder and cancel state to the backend and reports
 * back through an AuthCallback. The API 23 backend converts the holder into FingerprintHelper's
 * wrapper on the way in, and converts the returned wrapper back into a holder on the way out.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class FingerprintAuthenticator {

    /**
     * Public and static, so every instance shares one backend.
     */
    public static FingerprintBackend IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IMPL = new FingerprintApi23Backend();
        } else {
            IMPL = new FallbackBackend();
        }
    }

    public Context context;

    private FingerprintAuthenticator(Context ctx) {
        this.context = ctx;
    }

    /**
     * Each call returns a new instance; nothing is cached.
     */
    public static FingerprintAuthenticator getInstance(Context ctx) {
        return new FingerprintAuthenticator(ctx);
    }

    public final void authenticate(CryptoHolder cryptoHolder, AuthCancelState cancelState,
                                   AuthCallback callback) {
        IMPL.authenticate(context, cryptoHolder, cancelState, callback);
    }


    /**
     * All four callbacks default to doing nothing, so a subclass overrides only the events it
     * handles.
     */
    public abstract static class AuthCallback {

        public void onAuthenticationSucceeded(AuthResult result) {
        }

        public void onAuthenticationError(CharSequence errorString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }
    }

    /**
     * Contract for a platform-specific implementation; the two query methods let callers check
     * support before authenticating.
     */
    public interface FingerprintBackend {
        void authenticate(Context context, CryptoHolder crypto, AuthCancelState cancel,
                          AuthCallback callback);

        boolean hasEnrolledFingerprints(Context context);

        boolean isHardwareDetected(Context context);
    }

    static final class FallbackBackend implements FingerprintBackend {
        public FallbackBackend() {
        }

        @Override
        public final void authenticate(Context ctx, CryptoHolder obj,
                                       AuthCancelState cancelState, AuthCallback callback) {

        }

        @Override
        public final boolean hasEnrolledFingerprints(Context ctx) {
            return false;
        }

        @Override
        public final boolean isHardwareDetected(Context ctx) {
            return false;
        }
    }

    static final class FingerprintApi23Backend implements FingerprintBackend {
        public FingerprintApi23Backend() {
        }

        @Override
        public final void authenticate(Context ctx, CryptoHolder cryptoHolder,
                                       AuthCancelState cancelState, final AuthCallback callback) {
            FingerprintHelper.CryptoWrapper crypto;
            // Only one crypto primitive is passed on, checked in the order cipher, signature, mac.
            // A null holder, or one with all three fields null, means authenticating without a
            // crypto object.
            if (cryptoHolder != null) {
                if (cryptoHolder.cipher != null) {
                    crypto = new FingerprintHelper.CryptoWrapper(cryptoHolder.cipher);
                } else if (cryptoHolder.signature != null) {
                    crypto = new FingerprintHelper.CryptoWrapper(cryptoHolder.signature);
                } else if (cryptoHolder.mac != null) {
                    crypto = new FingerprintHelper.CryptoWrapper(cryptoHolder.mac);
                } else {
                    crypto = null;
                }
            } else {
                crypto = null;
            }

            // The cancel state supplies its signal as a plain Object, which is cast here to the
            // platform CancellationSignal; without a state, null is passed.
            Object cancelSignal = cancelState != null ? cancelState.getCancellationSignalObject() : null;

            // Each FingerprintHelper event is forwarded to the matching AuthCallback method, so
            // the caller sees only this class's types.
            FingerprintHelper.authenticate(ctx, crypto, (CancellationSignal) cancelSignal, 0,
                    new FingerprintHelper.AuthCallback() {
                        @Override
                        public final void onSucceeded(FingerprintHelper.AuthResult cryptoObject) {
                            FingerprintHelper.CryptoWrapper crypto = cryptoObject.cryptoWrapper;
                            CryptoHolder resultHolder;
                            // The result mirrors the input conversion: the first non-null of
                            // cipher, signature or mac becomes a CryptoHolder, otherwise the
                            // result carries null.
                            if (crypto != null) {
                                if (crypto.cipher != null) {
                                    resultHolder = new CryptoHolder(crypto.cipher);
                                } else if (crypto.signature != null) {
                                    resultHolder = new CryptoHolder(crypto.signature);
                                } else if (crypto.mac != null) {
                                    resultHolder = new CryptoHolder(crypto.mac);
                                } else {
                                    resultHolder = null;
                                }
                            } else {
                                resultHolder = null;
                            }
                            callback.onAuthenticationSucceeded(new AuthResult(resultHolder));
                        }

                        @Override
                        public final void onFailed() {
                            callback.onAuthenticationFailed();
                        }

                        @Override
                        public final void onHelp(int helpMsgId, CharSequence helpString) {
                            callback.onAuthenticationHelp(helpMsgId, helpString);
                        }

                        @Override
                        public final void onError(CharSequence error) {
                            callback.onAuthenticationError(error);
                        }
                    }, null);
        }

        @Override
        public final boolean hasEnrolledFingerprints(Context context) {
            FingerprintManager fingerprintManager = FingerprintHelper.getFingerprintManager(context);
            // A missing FingerprintManager counts as having no enrolled fingerprints instead of
            // throwing.
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        }

        @Override
        public final boolean isHardwareDetected(Context context) {
            FingerprintManager fingerprintManager = FingerprintHelper.getFingerprintManager(context);
            // Likewise, a missing FingerprintManager reports no hardware.
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        }
    }

    /**
     * Carries the crypto object from a successful scan, or null when none was used.
     */
    public static final class AuthResult {
        public AuthResult(CryptoHolder cryptoObject) {
            this.cryptoObject = cryptoObject;
        }

        private CryptoHolder cryptoObject;
    }

    /**
     * Each constructor sets exactly one of the three final fields and nulls the other two, so the
     * backend's cipher, then signature, then mac checks pick a single primitive.
     */
    public static final class CryptoHolder {
        public CryptoHolder(Signature signature) {
            this.signature = signature;
            this.cipher = null;
            this.mac = null;
        }

        public CryptoHolder(Cipher cipher) {
            this.cipher = cipher;
            this.signature = null;
            this.mac = null;
        }

        public CryptoHolder(Mac mac) {
            this.mac = mac;
            this.cipher = null;
            this.signature = null;
        }

        final Signature signature;
        final Cipher cipher;
        final Mac mac;
    }
}
