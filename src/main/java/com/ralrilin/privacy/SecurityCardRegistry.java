/*
 * Singleton that builds the danger and safe card lists for scan results. Providers are registered
 * by key at construction. Each list call first adds the scan cards for threats or ignored entries,
 * where the danger list applies. It then reads an ordered key list from RemoteConfig and adds a
 * card for every key whose registered provider is currently visible.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.security.ScanResultHolder;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SecurityCardRegistry {
    /**
     * Keyed by getKey(), so registering a second provider with the same key replaces the first.
     */
    private Map<String, CardProvider> dangerModules;
    private Map<String, SafeCardProvider> safeModules;

    private SecurityCardRegistry() {
        this.dangerModules = new HashMap();
        this.safeModules = new HashMap();
        // Registration order does not affect the output order, which comes from the remote config
        // list.
        registerDangerModule(new RealTimeProtectionDangerModule());
        registerDangerModule(new BrowsingHistoryDangerModule());
        registerDangerModule(new ScheduledScanCardProvider());
        registerDangerModule(new AppLockCardProvider());
        registerSafeModule(new RealTimeProtectionSafeCardProvider());
        registerSafeModule(new BrowsingHistorySafeCardProvider());
        registerSafeModule(new AppLockSafeCardProvider());
    }

    /**
     * Delegates to the private constructor and ignores the byte, and SecurityCardRegistryHolder
     * calls it with 0.
     */
    SecurityCardRegistry(byte b) {
        this();
    }

    public final List<Card> getDangerCards(boolean hasThreats) {
        List<Card> cards = new ArrayList();
        // true adds one DangerScanInfoCard per threat, and false adds one SafeScanInfoCard per
        // ignored entry, never both.
        if (hasThreats) {
            for (HSSecurityInfo threat: ScanResultHolder.getInstance().threats) {
                cards.add(new DangerScanInfoCard(threat));
            }
        } else {
            for (HSSecurityInfo ignored: ScanResultHolder.getInstance().ignored) {
                cards.add(new SafeScanInfoCard(ignored));
            }
        }

        try {
            // The remote config decides which registered modules may add a card, and in which order.
            List<String> dangerCardList = (List<String>) (List) RemoteConfig
                .getStringList("Application", "Modules", "Security", "ScanResult", "DangerCardList");
            for (String card: dangerCardList) {
                // Keys without a provider are skipped, and a key listed twice yields two cards.
                // For example, ["BrowsingHistory","Other","RealTimeProtection"] with both
                // providers showing appends two cards in that order.
                if (this.dangerModules.containsKey(card) && this.dangerModules.get(card).shouldShow()) {
                    cards.add(this.dangerModules.get(card).createCard());
                }
            }
        } catch (Exception e) {
        }

        // Any exception inside the try, such as a missing config list, is swallowed. The scan
        // cards and any module cards added before the exception are still returned.
        return cards;
    }

    public final void registerDangerModule(CardProvider module) {
        this.dangerModules.put(module.getKey(), module);
    }

    public final void registerSafeModule(SafeCardProvider module) {
        this.safeModules.put(module.getKey(), module);
    }

    public final List<ExtraItem> getSafeCards(boolean enabled) {
        List<ExtraItem> safeCards = new ArrayList();
        // With enabled false, an empty list is returned without reading the config.
        if (enabled) {
            try {
                List<String> safeCardList = (List<String>) (List) RemoteConfig
                    .getStringList("Application", "Modules", "Security", "ScanResult", "SafeCardList");
                for (String safeCard : safeCardList) {
                    // "VirusApp" is handled here rather than through a registered provider, and
                    // its card is added only when the threat list is empty.
                    if (TextUtils.equals("VirusApp", safeCard)) {
                        if (ScanResultHolder.getInstance().threats.isEmpty()) {
                            safeCards.add(new VirusAppSafeCard());
                        }
                    } else if (this.safeModules.containsKey(safeCard) && this.safeModules.get(safeCard).isVisible()) {
                        safeCards.add(this.safeModules.get(safeCard).createCard());
                    }
                }
            } catch (Exception e) {
            }
        }
        // After a swallowed exception, the safe cards gathered so far are returned.
        return safeCards;
    }

    public static final class SecurityCardRegistryHolder {
        /**
         * Built once, when getInstance first triggers initialization of this holder class.
         */
        private static final SecurityCardRegistry INSTANCE = new SecurityCardRegistry((byte) 0);

        public static SecurityCardRegistry getInstance() {
            return SecurityCardRegistryHolder.INSTANCE;
        }
    }
}
