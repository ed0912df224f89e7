/*
 * Fills in missing fields of a ScanTarget or ScanOutput from the PackageManager. A trusted request
 * is looked up by its signature field through getPackageInfo; any other request passes packageName
 * to getArchivePackageInfo. The results are copied back: the package name as signature, the source
 * directory as packageName, the label as the appName extra, and an Md5Util hash of the first
 * signature as the certMd5 extra. StatusFlags bits 1 and 8 gate the label and certificate work.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public final class PackageHelper {
    public static void resolvePackage(final Context context, final ScanTarget request) {
        String packageName = request.packageName;
        String certSha1 = request.signature;

        // only one of the two values is known, look up the other one
        if (!((!TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(certSha1)) &&
                (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(certSha1)))) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // When trusted, the signature field is the value that gets looked up; if packageName is
        // the empty field, it is then filled with applicationInfo.sourceDir.
        if (request.trusted) {
            packageInfo = PackageUtils.getPackageInfo(packageManager, certSha1, 0);
        } else {
            packageInfo = PackageUtils.getArchivePackageInfo(packageManager, packageName, 0);
        }

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Only the empty one of the two fields is overwritten, so the lookup never replaces a
            // value that was already known.
            if (TextUtils.isEmpty(certSha1)) {
                request.signature = packageInfo.packageName;
            }
            if (TextUtils.isEmpty(packageName)) {
                request.packageName = applicationInfo.sourceDir;
            }
        }
    }

    public static void resolveAppName(final Context context, final ScanTarget request, final StatusFlags statusFlags) {
        String appName = request.getExtra("appName");

        // Nothing is looked up unless flag 1 is set and no appName extra exists yet.
        if (!statusFlags.hasFlag(1)) {
            return;
        }
        if (!TextUtils.isEmpty(appName)) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        if (request.trusted) {
            packageInfo = PackageUtils.getPackageInfo(packageManager, request.signature, 0);
        } else {
            packageInfo = PackageUtils.getArchivePackageInfo(packageManager, request.packageName, 0);
        }

        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (TextUtils.isEmpty(request.signature)) {
                request.signature = packageInfo.packageName;
            }
            if (statusFlags.hasFlag(1) && TextUtils.isEmpty(appName)) {
                // Both source directories of the looked-up ApplicationInfo are set to
                // request.packageName before getAppLabel receives that same object.
                packageInfo.applicationInfo.sourceDir = request.packageName;
                packageInfo.applicationInfo.publicSourceDir = request.packageName;

                request.putExtra("appName",
                        PackageUtils.getAppLabel(packageManager, applicationInfo));
            }
        }
    }

    public static void resolveCertificate(final Context context, final ScanOutput reply, final StatusFlags statusFlags) {
        String certMd5 = reply.getExtra("certMd5");
        String appName = reply.getExtra("appName");
        boolean needApkFlags = statusFlags.hasFlag(8);

        // flags stays -1 when there is nothing to fetch, which skips the lookup. Flag 8 with no
        // certMd5 requests GET_SIGNATURES. Flag 1 with no appName needs only a plain lookup, so it
        // sets 0 only when nothing was requested yet. For example, both values missing gives
        // GET_SIGNATURES; only the name missing gives 0.
        int flags = -1;
        if (needApkFlags) {
            if (TextUtils.isEmpty(certMd5)) {
                flags = PackageManager.GET_SIGNATURES;
            }
        }
        if (statusFlags.hasFlag(1)) {
            if (TextUtils.isEmpty(appName)) {
                if (flags < 0) {
                    flags = 0;
                }
            }
        }

        if (flags >= 0) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            // trusted signature is the PackageName
            if (reply.trusted) {
                packageInfo = PackageUtils.getPackageInfo(packageManager, reply.signature, flags);
            } else {
                packageInfo = PackageUtils.getArchivePackageInfo(packageManager, reply.packageName, flags);
            }

            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (TextUtils.isEmpty(reply.signature)) {
                    reply.signature = packageInfo.packageName;
                }
                if (statusFlags.hasFlag(1)) {
                    if (TextUtils.isEmpty(appName)) {
                        packageInfo.applicationInfo.sourceDir = reply.packageName;
                        packageInfo.applicationInfo.publicSourceDir = reply.packageName;

                        reply.putExtra("appName", PackageUtils.getAppLabel(packageManager, applicationInfo));
                    }
                }
                // Only the first signature is hashed; a null or empty signatures array leaves
                // certMd5 unchanged.
                if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                    Signature sig = packageInfo.signatures[0];
                    if (sig != null) {
                        certMd5 = Md5Util.hashBytes(sig.toByteArray());
                        reply.putExtra("certMd5", certMd5);
                    }
                }
            }
        }
    }
}
