/*
 * Static memory boost settings read once at class load: a theme colour, a shared mutable package
 * list, and remote safe and danger percentages defaulting to 50 and 60.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class MemoryBoostConfig {
    public static final int memoryBoostEnabled = ThemeUtils2.getThemeColor();

    public static final List<String> pendingPackages = new ArrayList<>();
    public static final int safePercent = RemoteConfig.getInt(50, new String[]{"Application", "Modules", "MemoryBoost", "SafePercent"});
    public static final int dangerPercent = RemoteConfig.getInt(60, new String[]{"Application", "Modules", "MemoryBoost", "DangerPercent"});

}
