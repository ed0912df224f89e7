// Stand-in for the maker's memory SDK (not served by any registry): listener of a memory scan or clean, with progress.
package com.tormerio.device.clean.memory.a_2;

import com.tormerio.device.clean.memory.HSAppMemory;

public interface a_3 extends b_2 {
    /** The task started. */
    void a();

    /** The task reached app number done of total. */
    void a(int done, int total, HSAppMemory appMemory);
}
