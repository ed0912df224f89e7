/*
 * Maps an app placement name to the ad placement names that serve it, and the "Done" entry also
 * depends on a scene number. Each call returns a new mutable list, and an unknown name yields an
 * empty list.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class AdPlacementMapper {
    public static List<String> getPlacements(String appPlacement, int scene) {
        List<String> list = new ArrayList<>();
        // A null appPlacement makes this String switch throw NullPointerException.
        switch (appPlacement) {
            case "CallAssistantBlackList":
            case "SecurityReport":
            case "Intruder":
            case "OrganizerBlocked":
                list.add("ManyInOneText");
                break;
            case "NotificationOrganizerAlert":
            case "ResidualJunk":
            case "FastBoost":
            case "InstalledApkFileDeletion":
                list.add("PromoteCard");
                break;
            case "AppLockerNative":
                list.add("Freeze");
                break;
            case "PrivateMessage":
                list.add("Notification");
                list.add("ManyInOneText");
                break;
            case "Done":
                // Scene 0 gives only BoostDone, scene 1 adds ManyInOneText after it, and any other
                // scene leaves the list empty.
                if (scene == 0) {
                    list.add("BoostDone");
                } else if (scene == 1) {
                    list.add("BoostDone");
                    list.add("ManyInOneText");
                }
                break;
            default:
                new StringBuilder().append(appPlacement).append(" can't find adPlacementList");
        }
        return list;
    }
}
