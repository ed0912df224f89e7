/*
 * Contract for single and batch scanning with cancel and resume controls.
 */
package com.ralrilin.privacy;

import java.util.List;

public interface Scanner {
    void cancel();

    void resume();

    ScanOutput scan(ScanTarget scanTarget);

    List scanBatch(List list);
}
