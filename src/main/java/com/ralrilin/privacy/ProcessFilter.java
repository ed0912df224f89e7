/*
 * Loads the two ignore lists and the extra-filter switch once, when constructed, for the cooler
 * page's app filtering.
 */
package com.ralrilin.privacy;

import java.util.List;

public final class ProcessFilter {
    List<String> allowedPackages = MemoryBoostProvider.getIgnoreList(AppContext.getContext());
    List<String> protectedPackages = AppFilters.getIgnoreList();
    boolean musicAllowed = AppFilterSettings.isExtraFilterEnabled();
}
