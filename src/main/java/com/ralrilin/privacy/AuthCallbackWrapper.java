/*
 * Adapts the framework fingerprint callback to FingerprintHelper.AuthCallback, which
 * FingerprintHelper.authenticate wraps in this class. Errors pass on only the message text. Help
 * events pass on both the id and the text. A success becomes an AuthResult that wraps whichever
 * crypto primitive the result carries.
 */
package com.ralrilin.privacy;

import android.hardware.fingerprint.FingerprintManager;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

final class AuthCallbackWrapper extends FingerprintManager.AuthenticationCallback {
    final FingerprintHelper.AuthCallback callback;

    AuthCallbackWrapper(FingerprintHelper.AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        callback.onError(errString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        FingerprintHelper.AuthResult jobRst = new FingerprintHelper.AuthResult(getAuthCryptoWrapper(result));
        callback.onSucceeded(jobRst);
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onHelp(helpMsgId, helpString);
    }

    /**
     * Checks the cipher, then the signature, then the Mac, which is the same order authenticate
     * uses to build the CryptoObject. Returns null when the result has no crypto object or all
     * three are null, so AuthResult may hold null.
     */
    private FingerprintHelper.CryptoWrapper getAuthCryptoWrapper(FingerprintManager.AuthenticationResult result) {
        FingerprintHelper.CryptoWrapper cryptoWrapper = null;
        FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
        if (cryptoObject != null) {
            if (cryptoObject.getCipher() != null) {
                Cipher cipher = cryptoObject.getCipher();
                cryptoWrapper = new FingerprintHelper.CryptoWrapper(cipher);
            } else if (cryptoObject.getSignature() != null) {
                Signature signature = cryptoObject.getSignature();
                cryptoWrapper = new FingerprintHelper.CryptoWrapper(signature);
            } else if (cryptoObject.getMac() != null) {
                Mac mac = cryptoObject.getMac();
                cryptoWrapper = new FingerprintHelper.CryptoWrapper(mac);
            }
        }
        return cryptoWrapper;
    }
}
