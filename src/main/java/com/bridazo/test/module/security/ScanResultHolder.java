package com.bridazo.test.module.security;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Threats found by the last security scan, shared by the scan and result screens.
 */
public final class ScanResultHolder {
    private static final ScanResultHolder INSTANCE = new ScanResultHolder();

    /** Threats of the last scan, in the order found. */
    public final List<HSSecurityInfo> threats = new ArrayList<>();
    /** Threats the user chose to ignore on the result screen. */
    public final List<HSSecurityInfo> ignored = new ArrayList<>();

    public static ScanResultHolder getInstance() {
        return INSTANCE;
    }
}
