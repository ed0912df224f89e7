/*
 * Translates a switch placement name into the ad placement names it drives, with btnPlacement
 * deciding whether alert-style switches also include MainAlert.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class PlacementMapper {


    /**
     * For CallIdleAlert and AppLockerExpress, btnPlacement 1 adds MainAlert after the express
     * placement, 0 gives only the express placement, and any other value gives an empty list.
     * Other recognized names ignore btnPlacement. For example, ("AppLockerExpress", 1) yields
     * [FreezeExpress, MainAlert]. Unknown names return an empty list, and a null name throws
     * NullPointerException.
     */
    public static List<String> getPlacements(String switchPlacement, int btnPlacement) {
        List<String> adPlacements = new ArrayList<String>();
        switch (switchPlacement) {

            case "CallIdleAlert": {
                if (btnPlacement == 1) {
                    adPlacements.add("LumenExpress");
                    adPlacements.add("MainAlert");
                } else if(btnPlacement == 0) {
                    adPlacements.add("LumenExpress");
                }
                break;
            }
            case "InternalCpuPromote":
            case "InternalBoostPromote":
            case "InternalOrganizerPromote":
            case "InternalSecurityPromote": {
                adPlacements.add("MainAlert");
                break;
            }
            case "SmartLocker": {
                adPlacements.add("Cable");
                break;
            }
            case "AppLockerExpress": {
                if (btnPlacement == 1) {
                    adPlacements.add("FreezeExpress");
                    adPlacements.add("MainAlert");
                } else if (btnPlacement == 0) {
                    adPlacements.add("FreezeExpress");
                }
                break;
            }

            // All three schedule-type switches map to the same single placement, matching the
            // joint on/off decision in refreshPromoFeatures.
            case "ChargingImprover":
            case "WifiSpeedMonitor":
            case "ScheduleScan": {
                adPlacements.add("Schedule");
                break;
            }
            default: {
                String message = "" + switchPlacement + " can't find adPlacementList";


                break;
            }
        }
        return adPlacements;
    }
}
