package com.bridazo.test.module.appprotect.recommendrule;

import com.ralrilin.privacy.RemoteConfig;

import net.vallara.ads.base.NormalAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that the app-lock screen may recommend, registered by the application in the work process.
 */
public class RecommendRuleManager {
    private static final RecommendRuleManager INSTANCE = new RecommendRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static RecommendRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }

    /** Whether the lock screen may show an ad; no ad service runs here. */
    public boolean hasAd;

    /** Apps over whose lock screen nothing is shown ("Application", "Modules", "AppLock", "SensitiveApps"). */
    public boolean isSensitiveApp(String packageName) {
        List<?> sensitive = RemoteConfig.getList("Application", "Modules", "AppLock", "SensitiveApps");
        return sensitive != null && sensitive.contains(packageName);
    }

    public NormalAd getNormalAd() {
        return null;
    }

    /** The first registered rule that has an item to show. */
    public RecommendRuleItem getRecommendItem() {
        for (Object rule : rules) {
            if (rule instanceof RecommendRuleItem) {
                return (RecommendRuleItem) rule;
            }
        }
        return null;
    }

    public static class RecommendRuleItem {
        public int type;
        public String packageName;

        public void release() {
        }
    }
}
