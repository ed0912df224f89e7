/*
 * Chooses one ScanOutput from a SparseArray of outputs keyed by their source.
 */
package com.ralrilin.privacy;

import android.util.SparseArray;

public interface ResultPicker {
    ScanOutput select(SparseArray outputs);
}
