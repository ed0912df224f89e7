/*
 * Holds three fixed tables that map content names to ranking weights. The user-present scheduler
 * builds all three on every check and passes them along when it selects placements. Each table is
 * a HashMap filled in its constructor, so every new instance starts with the same entries.
 */
package com.ralrilin.privacy;

import java.util.HashMap;

public final class PriorityTable {

    static final class SourcePriorities extends HashMap<String, Integer> {
        SourcePriorities() {
            put("SpecificApps", 700);
            put("JunkWithoutPermission", 650);
            put("AppCacheWithPer", 650);
            put("FullScanExternal", 250);
            put("SecurityExternalClipboardOnceADay", 500);
        }
    }

    static final class UserPresentPriorities extends HashMap<String, Integer> {
        UserPresentPriorities() {
            put("BoostExternalUserPresentRamBoost", 900);
            put("BoostExternalUserPresentAppBoost", 850);
            put("ExternalCpu", 800);
            put("BatteryExternalUserPresentDelaydeABatteryOverConsumed", 750);
            put("BoostExternalUserPresentMemoryBoost", 700);
            // 651 is one above the 650 of the junk-found entry, which keeps the two apart instead
            // of tied.
            put("JunkWithoutPermission", 651);
            put("JunkExternalJunkFound", 650);
            put("DataThievesExternal", 600);
            put("SecurityExternalBrowsingHistory", 550);
            put("SecurityExternalClipboard", 500);
            put("JunkExternalLongTimeNoClean", 450);
            put("SecurityExternalSecurity", 350);
            put("ExternalDownloadsClean", 200);
            // 510 falls between the clipboard entry (500) and the browsing-history entry (550)
            // even though it is listed last; in a HashMap the order of insertion has no effect.
            put("ExternalDownloadsCleanOnlyOne", 510);
            // The organizer's offer in its hour window, which the table did not rank: below every other
            // content, so it comes only when none of them is valid.
            put("NotificationOrganizerSpecificPeriodOrganizer", 100);
        }
    }

    static final class LowPriorities extends HashMap<String, Integer> {
        LowPriorities() {
            put("ExternalWhatsAppClean", 240);
            put("ExternalPhotoManager", 230);
            put("ExternalBigFiles", 220);
            put("ExternalFileScan", 200);
        }
    }
}
