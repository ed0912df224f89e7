/*
 * Wraps the virus-detection module registered under "av" in ModuleRegistry and exposes threat
 * descriptions, the update manager and the AVLA engine and signature-library versions. Each public
 * query first fetches the detector through getVirusDetector and checks it with isSdkReady, which
 * needs a non-null module whose check-result code is not negative. When that check fails, the
 * query returns null or an array rather than throwing. The constructor adds required-file flags to
 * RequiredFileList according to SdkInfoHolder's init state, so that state must be 1 or 2 before an
 * instance is created. getThreatInfo may also queue a description task on the repository's
 * executor.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import com.avl.engine.security.AVLA;

import java.util.Map;

/**
 * 病毒 SDK へのアダプタ
 */
public class AvAdapter {

    /**
     * In init state 1 the library flag 2 and the license flag 4 are both set, so RequiredFileList
     * later lists sdk_libs/libavlm.so, sdk_libs/libavla.so and av/avl/conf/liscense.conf. State 2
     * sets only flag 4. Any other state throws before flag 4 is set.
     */
    public AvAdapter() {
        switch (SdkInfoHolder.getInitState()) {
            case 1: RequiredFileList.addFlag(2); break;
            case 2: break;
            default:
                Logger3.d("so mode not set!");
                throw new IllegalArgumentException(
                        "so mode not set!");
        }
        RequiredFileList.addFlag(4);
    }

    /**
     * Returns true only for a non-null context whose info reports a check-result code of zero or
     * more. For AvSdkSession modules that code is SdkState's error code, read through
     * AvSdkStatusProvider.
     */
    protected static boolean isSdkReady(SdkContext sdkContext) {
        if (sdkContext == null) {
            Logger3.b(
                    "SdkModule",
                    "sdk may not init or init failed.");
            return false;
        }
        int errorCode = sdkContext.getInfo().getCheckResult().getCode();
        if (errorCode < 0) {
            Logger3.c(
                    "SdkModule",
                    "sdk not init or init failed (%s)", sdkContext.getModuleName());
            return false;
        }
        return true;
    }

    /**
     * A level of zero or below counts as a failed key check. The log then records the module name,
     * the level, the package name and the key from getInfo().getVersion(), which AvSdkInfoProvider
     * takes from the manifest. The context is dereferenced without a null check, which is why the
     * scanners call isSdkReady first.
     */
    protected static boolean isSdkKeyValid(SdkContext context) {
        int ret = context.getLevel();
        if (ret <= 0) {
            String pkg = context.getContext().getPackageName();
            String key = context.getInfo().getVersion();
            Object[] args = {
                context.getModuleName(),
                ret, pkg, key,
            };
            Logger3.c(
                    "SdkModule",
                    " %s checkSdkKey fail, ret=%d, pkg=%s, key=%s",
                    args);
            return false;
        }
        return true;
    }

    // ============================================================
    // Modules
    // ============================================================

    protected VirusDetector getVirusDetector() {
        // Looks the detector up by the "av" key on every call. A null result is logged and
        // returned, and callers then reject it through isSdkReady.
        VirusDetector detector = (VirusDetector) ModuleRegistry.get("av");
        if (detector == null)
            Logger3.d("VirusDetector is null");
        return detector;
    }

    /**
     * Returns three slots: index 0 holds the "pay:" part, index 1 the "prv:" part and index 2 the
     * "behavior:" part of a description whose parts are joined by "&&&". An SDK that is not ready
     * gives three nulls. A missing or "none" description gives three empty strings.
     */
    public final String[] getThreatInfo(String threatName) {
        String[] threatInfo;
        String description = null;
        VirusDetector detector = this.getVirusDetector();
        if (!isSdkReady(detector)) return new String[3];

        VirDesRepository repository = new VirDesRepository(detector);
        VirusDescriptor descriptor;
        descriptor = VirusDescriptor.fromName(threatName);
        if (descriptor == null) {
            Logger3.d("get vir des failed!!");

        } else if (repository.sdkModule != null) {
            // The repository lookup comes first. If it gives empty or "none", the common
            // description map for the threat name is tried, keyed by repository.language.
            VirDesLoader loader = new VirDesLoader(
                    repository, repository.sdkModule);
            description = repository.getDescription(
                    loader, descriptor);
            if (TextUtils.isEmpty(description) || "none".equals(description)) {
                Map desMap = loader.loadCommonVirDes(descriptor.name);
                if (desMap != null) description = (String) desMap.get(
                        repository.language);

                boolean enabled;
                enabled = repository.sdkModule.getInfo()
                    .getCheckResult().isValid();
                // While the module's check result is valid, a VirDesTask for this descriptor is
                // submitted to the repository's executor and not waited for. This call therefore
                // returns only what was found so far.
                if (enabled) {
                    VirDesTask task = new VirDesTask(
                        repository, descriptor);
                    repository.executor.submit(task);
                }
            }
        }
        if (TextUtils.isEmpty(description) || "none".equals(description)) {
            threatInfo = new String[]{"", "", ""};
        } else {
            // Example: "pay:x&&&behavior:y" gives {"pay:x", null, "behavior:y"}. A part matching
            // no prefix is dropped, and a later part with the same prefix overwrites an earlier
            // one.
            String[] results = description.split("&&&");
            threatInfo = new String[3];
            if (results.length > 0) {
                for (String result: results) {
                    if (result.startsWith("pay:")) {
                        threatInfo[0] = result;
                    }
                    if (result.startsWith("prv:")) {
                        threatInfo[1] = result;
                    }
                    if (result.startsWith("behavior:")) {
                        threatInfo[2] = result;
                    }
                }
            }
        }

        return threatInfo;
    }

    /**
     * Returns null when the SDK is not ready or the detector yields no manager. Otherwise it
     * returns the detector's manager built with the updateListener field.
     */
    public final UpdateManager getUpdateManager() {
        VirusDetector virusDetector = this.getVirusDetector();
        if (!isSdkReady(virusDetector)) {
            Logger3.a(
                "AvAdapter", "virusDetector == null");
            return null;
        }
        UpdateManager manager = virusDetector.getUpdateManager(
                this.updateListener);
        if (manager == null) {
            Logger3.a(
                    "AvAdapter", "updateManager == null");
            return null;
        }
        return manager;
    }

    private final Object lock = new Object();
    private UpdateListener updateListener;

    // ============================================================
    // Engine
    // ============================================================

    /** エンジン情報 */
    public final String getEngineVersion() {
        // Both version getters use the detector only as a readiness check, returning null when it
        // fails. The versions themselves come straight from the AVLA singleton.
        if (!isSdkReady(this.getVirusDetector())) return null;
        AVLA avl = AVLA.a();
        String engineVersion = avl.getEngineVersion();
        return engineVersion;
    }

    /** 検索用ライブラリのバージョン情報 */
    public final String getSigLibVersion() {
        if (!isSdkReady(this.getVirusDetector())) return null;
        AVLA avl = AVLA.a();
        String libVersion = avl.getSigLibVersion();
        return libVersion;
    }
}
