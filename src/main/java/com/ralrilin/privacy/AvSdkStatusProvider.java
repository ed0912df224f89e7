/*
 * Presents the global SdkState as a CheckResult. It holds no state of its own: validity, token and
 * error code are read afresh on each call.
 */
package com.ralrilin.privacy;

final class AvSdkStatusProvider implements CheckResult {
    
    AvSdkStatusProvider() {
    }

    @Override
    public final boolean isValid() {
        boolean isReady = SdkState.isReady();
        return isReady;
    }

    @Override
    public final String getDescription() {
        String token = SdkState.getToken();
        return token;
    }

    @Override
    public final int getCode() {
        int errorCode = SdkState.getErrorCode();
        return errorCode;
    }
}
