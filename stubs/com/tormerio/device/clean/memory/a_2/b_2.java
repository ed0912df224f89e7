// Stand-in for the maker's memory SDK (not served by any registry): listener of a memory scan.
package com.tormerio.device.clean.memory.a_2;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public interface b_2 {
    /** The scan or clean failed with this code and message. */
    void a(int errorCode, String message);

    /** The scan or clean ended with these apps and the memory they hold, in bytes. */
    void a(List<HSAppMemory> appMemories, long totalSize);
}
