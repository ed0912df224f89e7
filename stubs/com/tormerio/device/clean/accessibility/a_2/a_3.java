// Stand-in for the maker's accessibility clean library (not served by any registry): listener of a
// force-stop run.
package com.tormerio.device.clean.accessibility.a_2;

public interface a_3 {
    /** The run started. */
    void a();

    /** The run failed with this code. */
    void a(int code);

    /** progress packages of max are stopped; currentPackage is the one just stopped. */
    void a(int progress, int max, String currentPackage);

    /** Every package is stopped. */
    void b();
}
