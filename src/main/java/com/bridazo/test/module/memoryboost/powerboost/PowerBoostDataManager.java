package com.bridazo.test.module.memoryboost.powerboost;

import android.os.Build;

import com.bridazo.test.utils.AppUsageQueryUtils;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.AppFilter;

import java.util.List;

/**
 * The power boost's scan result, shared by the scan and details screens, and its timing rules.
 */
public class PowerBoostDataManager {
    /** A clean keeps counting for this long after the session that made it ended. */
    public static final long CLEAN_VALID_DURATION = 120000L;
    /** A scan result is shown again without a new scan for this long. */
    public static long scanResultValidTime = 120000L;
    /** Packages that the details page always checks first. */
    public static final String[] PRIOR_PACKAGES = {};
    /** The scan leaves this app, the home screens, the keyboard and the system apps alone. */
    public static AppFilter scanConfig = AppUsageQueryUtils.getScanOptions(false);

    private static PowerBoostDataManager instance;

    public List<HSAppMemory> appMemories;
    public boolean scanAnimationFinished;

    public static synchronized PowerBoostDataManager getInstance() {
        if (instance == null) {
            instance = new PowerBoostDataManager();
        }
        return instance;
    }

    /** Power boost stops apps through the accessibility service, which needs Android 4.3. */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
