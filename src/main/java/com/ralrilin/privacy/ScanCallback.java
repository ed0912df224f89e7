package com.ralrilin.privacy;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Receives a single scan target.
 */
interface ScanCallback {

    void handle(ScanTarget target);

    /**
     * Receives the events of a scan that the security service runs.
     */
    interface Listener {
        void onInfo(int progress, HSSecurityInfo info);

        void onFinished();

        void onError(int code, String message);

        void onProgress(int progress);

        void onErrorInfo(int progress, String path);
    }
}
