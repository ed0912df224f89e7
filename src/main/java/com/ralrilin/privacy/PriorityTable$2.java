package com.ralrilin.privacy;

import java.util.HashMap;

final class PriorityTable$2 extends HashMap<String, Integer> {
    PriorityTable$2() {
        put("BoostExternalUserPresentRamBoost", 900);
        put("BoostExternalUserPresentAppBoost", 850);
        put("ExternalCpu", 800);
        put("BatteryExternalUserPresentDelaydeABatteryOverConsumed", 750);
        put("BoostExternalUserPresentMemoryBoost", 700);
        // One point above the junk-found entry, so it wins that tie.
        put("JunkWithoutPermission", 651);
        put("JunkExternalJunkFound", 650);
        put("DataThievesExternal", 600);
        put("SecurityExternalBrowsingHistory", 550);
        put("SecurityExternalClipboard", 500);
        put("JunkExternalLongTimeNoClean", 450);
        put("SecurityExternalSecurity", 350);
        put("ExternalDownloadsClean", 200);
        // Higher than the general clean entry, so the single-item case comes first.
        put("ExternalDownloadsCleanOnlyOne", 510);
        // The organizer's offer in its hour window, which the table did not rank: below every other
        // content, so it comes only when none of them is valid.
        put("NotificationOrganizerSpecificPeriodOrganizer", 100);
    }
}
