/*
 * Decides whether a scan result is a threat from a white list and a virus-type map read once from
 * HSConfig at class load; a SecurityProvider setting picks strict or filtered checking.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.security.SecurityProvider;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VirusChecker {
    private static List<String> whiteList;
    private static Map<String, Boolean> virusTypes;
    static {
        try {
            //noinspection unchecked
            whiteList = (List<String>) HSConfig.getList("Application", "Modules", "Security", "WhiteList");
            //noinspection unchecked
            virusTypes = (Map<String, Boolean>) HSConfig.getMap("Application", "Modules", "Security", "VirusType");
        } catch (Exception e) {
            // In debug mode the error is rethrown and class initialization fails; otherwise any
            // field not yet set stays null.
            if (AppContext.debugMode) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strict mode skips the white list and flags any nonzero g. Otherwise a case-insensitive
     * white-list match returns false, and a nonzero g counts only when f() matches an enabled
     * type: with {TypeA: true, TypeB: false}, typea returns true and typeb false.
     */
    public static boolean isThreat(HSSecurityInfo secInfo) {
        List<String> virusTypeList = new ArrayList<>();
        try {
            for (Map.Entry<String, Boolean> entry : virusTypes.entrySet()) {
                if (entry.getValue()) {
                    virusTypeList.add(entry.getKey());
                }
            }
        } catch (Exception e) {
            // a missing or malformed virus type config leaves the list empty
        }
        boolean strictMode = SecurityProvider.isHugeVirusEngineOn(AppContext.getContext());
        if (!strictMode && whiteList != null) {
            for (String whiteListPackage : whiteList) {
                if (whiteListPackage.equalsIgnoreCase(secInfo.getPackageName())) {
                    return false;
                }
            }
        }
        if (secInfo.g != 0) {
            if (strictMode) {
                return true;
            }
            for (String virusType : virusTypeList) {
                if (secInfo.f().equalsIgnoreCase(virusType)) {
                    return true;
                }
            }
        }
        return false;
    }

}
