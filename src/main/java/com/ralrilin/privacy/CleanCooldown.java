/*
 * Tells whether a memory clean is still cooling down by comparing the time since the last real
 * clean session ended with a remotely configured expiry. The singleton instance holds no state,
 * and isInCooldown is static.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/**
 * 用于判断内存清理冷却时间的类
 */

public class CleanCooldown {
    private static CleanCooldown sCleanCooldown = null;

    /**
     * Read once when the class loads. Multiplying by 1000L gives a long value that is compared
     * with a millisecond difference.
     */
    public static final long EXPIRE_TIME = RemoteConfig.getInt(120, new String[] {"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000L;

    private CleanCooldown() {
    }

    public static CleanCooldown getInstance() {
        if (sCleanCooldown == null) {
            synchronized (CleanCooldown.class) {
                if (sCleanCooldown == null) {
                    sCleanCooldown = new CleanCooldown();
                }
            }
        }

        return sCleanCooldown;
    }

    public static boolean isInCooldown() {
        long sessionEndTime = NormalBoostProvider.getRealCleanSessionEndTime();
        long interval = System.currentTimeMillis() - sessionEndTime;
        if (interval <= EXPIRE_TIME) {
            return true;
        } else {
            return false;
        }
    }
}
