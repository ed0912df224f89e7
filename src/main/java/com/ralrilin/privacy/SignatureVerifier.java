/*
 * Checks an RSA signature with SHA1 over a string against a Base64-encoded X.509 public key. Any
 * empty input, bad encoding or crypto error yields false rather than an exception.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    private static PublicKey decodePublicKey(String key) {
        try {
            // Flag 0 is Base64.DEFAULT. A key that cannot be decoded becomes null, which
            // initVerify then rejects.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, 0)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean verify(String key, String data, String signature) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(signature)) {
            return false;
        }

        PublicKey publicKey = decodePublicKey(key);
        return verifySignature(publicKey, data, signature);
    }

    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        boolean verified = false;
        byte[] decodedSignature;
        try {
            decodedSignature = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            return verified;
        }
        try {
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initVerify(publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the data
            // must have been signed in that encoding.
            rsa.update(signedData.getBytes());
            if (rsa.verify(decodedSignature)) {
                verified = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verified;
    }
}
