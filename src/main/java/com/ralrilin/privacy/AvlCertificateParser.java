/*
 * Turns certificate bytes into a signature string: the public key's number in upper-case hex, then
 * "?sign?", then the issuer name. buildCertSignature drives it: parseCertificate reads every
 * certificate in the bytes and selectIssuerCertificate picks one. The issuer is then printed in
 * RFC 2253 form, with OID_NAMES supplying keywords, and fixEmailAddress rewrites hex-encoded
 * emailAddress values into text through parseDerString. A CertificateException or
 * NoSuchProviderException while parsing yields null rather than an exception.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.interfaces.DHPublicKey;
import javax.security.auth.x500.X500Principal;

public final class AvlCertificateParser {
    /**
     * Passed as the keyword map to getName, so the challengePassword and emailAddress OIDs print
     * by name instead of as dotted numbers.
     */
    private static final Map OID_NAMES;
    /**
     * Equals "emailAddress=#16": an emailAddress value printed as hex DER whose first byte is
     * 0x16, the ASN.1 IA5String tag.
     */
    private static final String emailAddressMarker;
    /**
     * Equals "emailAddress=#"; stripping it from a component leaves only the hex digits for
     * parseDerString.
     */
    private static final String emailAddressPrefix;

    static {
        OID_NAMES = new HashMap();
        OID_NAMES.put("1.2.840.113549.1.9.7", "challengePassword");
        OID_NAMES.put("1.2.840.113549.1.9.1", "emailAddress");
        StringBuilder markerBuilder = new StringBuilder();
        String emailAddressKey = "emailAddress=";
        markerBuilder.append(emailAddressKey);
        String ia5StringTag = "#16";
        markerBuilder.append(ia5StringTag);
        emailAddressMarker = markerBuilder.toString();
        StringBuilder prefixBuilder = new StringBuilder();
        prefixBuilder.append(emailAddressKey);
        String hexMarker = "#";
        prefixBuilder.append(hexMarker);
        emailAddressPrefix = prefixBuilder.toString();
    }

    /**
     * Rewrites each comma-separated component that starts with emailAddressMarker to
     * "emailAddress=" plus its decoded text; other components, and names without the marker, come
     * back unchanged. Example: "CN=A,emailAddress=#1603616263" becomes "CN=A,emailAddress=abc". A
     * value that parseDerString rejects becomes "emailAddress=null", since a null String is
     * appended as that word.
     */
    private static String fixEmailAddress(String certificateName) {

        String fixedName;

        if (!TextUtils.isEmpty(certificateName) && certificateName.contains(emailAddressMarker)) {
            String[] array = certificateName.split(",");
            for (int i = 0; i < array.length; i = i + 1) {
                if (!array[i].startsWith(emailAddressMarker)) continue;
                array[i] = new StringBuilder().append("emailAddress=").append(parseDerString(array[i].replace(emailAddressPrefix, ""))).toString();
            }
            fixedName = TextUtils.join(",", array);
        } else {
            fixedName = certificateName;
        }

        return fixedName;
    }

    /**
     * The key part is the RSA modulus, or Y for DH and DSA keys, in upper-case hex; EC keys give
     * "0" and other key types give nothing. The issuer part is the fixed-up issuer name. Empty
     * parts are left out, but "?sign?" always appears once a certificate is parsed. Example:
     * modulus 255 with issuer CN=Test gives "FF?sign?CN=Test". Returns null when no certificate is
     * selected.
     */
    public static String buildCertSignature(byte[] bytes) {

        long t = System.currentTimeMillis();
        String keyStr = null;
        String k = null;
        String result;

        try {
            X509Certificate cert = parseCertificate(bytes);
            if (cert == null) {
                Logger3.warn("AVLCertificate", "createCertificate: failed");
                return null;
            } else {
                PublicKey pubkey = cert.getPublicKey();
                BigInteger bigInteger = null;
                if (pubkey instanceof DHPublicKey) {
                    bigInteger = ((DHPublicKey) pubkey).getY();
                } else if (pubkey instanceof DSAPublicKey) {
                    bigInteger = ((DSAPublicKey) pubkey).getY();
                } else if (pubkey instanceof ECPublicKey) {
                    bigInteger = BigInteger.ZERO;
                } else if (pubkey instanceof RSAPublicKey) {
                    bigInteger = ((RSAPublicKey) pubkey).getModulus();
                }

                if (bigInteger!= null) {
                    keyStr = bigInteger.toString(16).toUpperCase(Locale.US);
                }
                Object traceValue = keyStr;
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(keyStr)) {
                    builder.append(keyStr);
                }

                builder.append("?sign?");
                if (cert == null) {
                    k = null;
                } else {
                    X500Principal issuer = cert.getIssuerX500Principal();
                    if (issuer == null) {
                        k = null;
                    } else {
                        String issuerName = issuer.getName("RFC2253", OID_NAMES);
                        if (!TextUtils.isEmpty(issuerName)) {
                            // Unescapes "\=" before fixEmailAddress splits the name on commas.
                            issuerName = issuerName.replace("\\=", "=");
                        }

                        k = fixEmailAddress(issuerName);
                    }
                }

                traceValue = k;

                if (!TextUtils.isEmpty(k)) {
                    builder.append(k);
                }

                result = builder.toString();
                return result;
            }
        } catch (CertificateException ce) {
            ce.printStackTrace();
        } catch (NoSuchProviderException ne) {
            ne.printStackTrace();
        } finally {
            Object elapsed = System.currentTimeMillis() - t;

        }

        return null;
    }

    /**
     * Picks the certificate whose subject is not the issuer of any certificate in the collection;
     * a single certificate is returned as is. Example: a leaf (subject L, issuer I) and an
     * intermediate (subject I, issuer R) give issuers {I, R}. Only L is absent from that set, so
     * the leaf is returned. Two self-signed certificates each name themselves as issuer, so the
     * result is null.
     */
    private static X509Certificate selectIssuerCertificate(Collection certCollection) {
        Object certificate = null;
        if (certCollection.size() == 1) {
            certificate = certCollection.iterator().next();
        } else {
            ArrayList issueArrayList = new ArrayList();
            ArrayList certArrayList = new ArrayList();
            Iterator it = certCollection.iterator();
            while (it.hasNext()) {
                Object previousCert = it.next();
                X500Principal subPrincpl = ((X509Certificate) previousCert).getSubjectX500Principal();
                X500Principal issuerPrincpl = ((X509Certificate) previousCert).getIssuerX500Principal();
                Iterator keptIterator = certArrayList.iterator();
                boolean alreadyArrayList = false;
                while (keptIterator.hasNext()) {
                    Object previouArraysCert = keptIterator.next();
                    X500Principal subjectPrincpl2 = ((X509Certificate) previouArraysCert).getSubjectX500Principal();
                    X500Principal issuerPrincpl2 = ((X509Certificate) previouArraysCert).getIssuerX500Principal();
                    // An entry that matches a kept certificate in both subject and issuer is
                    // dropped, so duplicates count once.
                    if (subjectPrincpl2.equals(subPrincpl) && issuerPrincpl2.equals(issuerPrincpl)) {
                        alreadyArrayList = true;
                        break;
                    }
                }
                if (!alreadyArrayList) {
                    certArrayList.add(previousCert);
                    issueArrayList.add(issuerPrincpl);
                }
            }
            Iterator candidateIterator = certArrayList.iterator();
            while (candidateIterator.hasNext()) {
                Object previouArraysIssuCert = candidateIterator.next();
                if (!issueArrayList.contains(((X509Certificate) previouArraysIssuCert).getSubjectX500Principal())) {
                    certificate = previouArraysIssuCert;
                    break;
                }
            }
        }
        return (X509Certificate) certificate;
    }

    /**
     * Decodes a hex string holding one DER IA5String (tag 22) and returns its content. It returns
     * null when the hex length is odd, when the tag differs, or when the declared length does not
     * cover the input exactly. Example: "1603616263" is the bytes 16 03 61 62 63, with length 3 in
     * short form and a total of 2 + 3 = 5 bytes, or 10 hex digits, which gives "abc". Content
     * bytes are decoded with the platform default charset. Non-hex digits make parseInt throw, and
     * input shorter than two bytes makes the derBytes[1] read throw.
     */
    private static String parseDerString(String hex) {

        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] derBytes = new byte[hex.length() / 2];
        for (int i = 1; i < hex.length(); i += 2) {
            int parsedInt = Integer.parseInt(hex.substring(i - 1, i + 1), 16);
            derBytes[i / 2] = (byte) parsedInt;
        }
        int contentLength = derBytes[1] & 255;
        int bitMask = 255;
        int offset = 0;
        // With the high bit set, the low seven bits count the big-endian length bytes that follow.
        // Example: 82 01 00 means two length bytes, contentLength 0x0100 = 256 and offset 2, so
        // the input must be 2 + 2 + 256 = 260 bytes.
        if ((contentLength & 128) != 0) {
            int bit_mask = 127;
            int lengthBytes = contentLength & bit_mask;
            offset = lengthBytes;
            contentLength = derBytes[2] & bitMask;
            for (int lengthIndex = 3; lengthIndex < lengthBytes + 2 && lengthIndex < derBytes.length; lengthIndex = lengthIndex + 1) {
                contentLength = (contentLength << 8) + (derBytes[lengthIndex] & bitMask);
            }
        }
        int totalLength = offset + 2 + contentLength;
        return (derBytes[0] != 22 || totalLength * 2 != hex.length()) ? null : new String(derBytes, offset + 2, contentLength);
    }

    private static X509Certificate parseCertificate(byte[] in) throws NoSuchProviderException, CertificateException {

        X509Certificate certificate = null;
        ByteArrayInputStream inputStream = null;

        try {
            inputStream = new ByteArrayInputStream(in);
            // Before Android Q the "BC" provider is requested by name, which can throw
            // NoSuchProviderException; from Q on the default X.509 provider is used.
            CertificateFactory factory = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? CertificateFactory.getInstance("X.509", "BC") : CertificateFactory.getInstance("X.509");
            Collection certificateCollection = factory.generateCertificates(inputStream);
            if (certificateCollection != null && !certificateCollection.isEmpty()) {
                certificate = selectIssuerCertificate(certificateCollection);
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return certificate;
    }
}
