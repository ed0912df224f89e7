/*
 * Adds scanning entry points to AvAdapter: a whole-source scan with a progress callback,
 * single-package and single-file scans, and a rule-count query. Each one casts the "av" detector
 * to ScanModule. The three scan methods then require both isSdkReady and isSdkKeyValid before
 * calling into the module, while getRuleCount checks readiness only. Failures come back as
 * negative int codes (-5 not ready, -2 bad key) or as null results.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.io.File;

public final class AvScanner extends AvAdapter {

    // ScanProgressHandler を利用して、スキャンを実行する
    public final int scanAll(AppSource source, ScanProgressHandler callback) {
        // The cast works only if the "av" entry is a ScanModule: another VirusDetector type throws
        // ClassCastException here, while null passes through to isSdkReady.
        final ScanConfigLoader scanModule = (ScanModule) this.getVirusDetector();
        if (!isSdkReady(scanModule))
            return -5;
        if (!isSdkKeyValid(scanModule))
            return -2;
        // The code from scanWithRules is returned unchanged, so any value other than -5 and -2
        // comes from the module.
        int scanResult = scanModule.scanWithRules("scanAll", source, callback);
        return scanResult;
    }

    /**
     * Performs the same lookup as AvAdapter's version, but final, so subclasses cannot change
     * where the detector comes from.
     */
    @Override
    protected final VirusDetector getVirusDetector() {
        VirusDetector detector = (VirusDetector) ModuleRegistry.get("av");
        if (detector == null) {
            Logger3.d("VirusDetector is null");
        }
        return detector;
    }

    /**
     * 指定したパッケージ名に対してウイルシスキャンを行う。<br/>
     *
     * @param pkgName パッケージ名 packageInfo.packageName
     * @return 指定したパッケージのウイルススキャン情報
     */
    public final ScanOutput scanPackage(String pkgName) {
        ScanOutput scanResult = null;
        final ScanConfigLoader scanModule = (ScanModule) this.getVirusDetector();
        if (!isSdkReady(scanModule)) return null;
        if (!isSdkKeyValid(scanModule)) return null;
        if (TextUtils.isEmpty(pkgName)) {
            Logger3.d("pkgName is empty ");
            return null;
        }
        ScanTarget rScanParam = new ScanTarget();
        // Package scans mark the target trusted and set only packageName. File scans below set
        // only filePath and leave trusted unset. Both pass the name "avl_single" to the module.
        rScanParam.trusted = true;
        rScanParam.packageName = pkgName;
        scanResult = scanModule.scan("avl_single", rScanParam);
        return scanResult;
    }

    /**
     * 指定したファイルに対してウイルスキャンを行う。<br/>
     *
     * @param filePath 指定したファイルのパス
     * @return 指定したファイルのウイルススキャン情報
     */
    public final ScanOutput scanFile(String filePath) {
        ScanOutput scanResult = null;
        final ScanConfigLoader scanModule = (ScanModule) this.getVirusDetector();
        if (!isSdkReady(scanModule)) return null;
        if (!isSdkKeyValid(scanModule)) return null;
        if (TextUtils.isEmpty(filePath)) {
            Logger3.d("filePath is empty ");
            return null;
        } else if (!new File(filePath).exists()) {
            // A path that does not exist is rejected before any scan, so the module sees only
            // paths that existed at check time.
            Logger3.b("filePath : %s is not exist", filePath);
            return null;
        }
        ScanTarget rScanParam = new ScanTarget();
        rScanParam.filePath = filePath;
        scanResult = scanModule.scan("avl_single", rScanParam);
        return scanResult;
    }

    public final int getRuleCount() {
        int ruleCount = -5;
        final ScanConfigLoader virScanSDK = (ScanModule) this.getVirusDetector();
        if (isSdkReady(virScanSDK)) {
            // Returns the module's getMode value when the SDK is ready, otherwise -5, the same
            // not-ready code scanAll uses.
            ruleCount = virScanSDK.getMode();
        }
        return ruleCount;
    }
}
