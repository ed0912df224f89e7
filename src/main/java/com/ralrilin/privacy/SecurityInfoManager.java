/*
 * Process-wide holder for three public lists of scan results, threats and ignored items, which
 * other code fills and reads directly. getInstance creates the single instance lazily with
 * double-checked locking on a volatile field. The lists are plain ArrayLists with no locking of
 * their own.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the scan results together with the threat and ignored lists.
 */

public class SecurityInfoManager {

    private static volatile SecurityInfoManager instance;

    public List<HSSecurityInfo> results = new ArrayList<>();
    public List<HSSecurityInfo> threats = new ArrayList<>();
    public List<HSSecurityInfo> ignored = new ArrayList<>();

    private SecurityInfoManager() {

    }

    public static SecurityInfoManager getInstance() {
        if (instance == null) {
            synchronized (SecurityInfoManager.class) {
                if (instance == null) {
                    instance = new SecurityInfoManager();
                }
            }
        }

        return instance;
    }

    /**
     * List.remove(Object) matches by equals and removes only the first matching element.
     */
    public final void removeThreat(HSSecurityInfo info) {
        threats.remove(info);
    }

    public final void removeIgnored(HSSecurityInfo info) {
        ignored.remove(info);
    }
}
