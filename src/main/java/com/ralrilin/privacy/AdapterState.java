package com.ralrilin.privacy;

/** Where an ad adapter's single load stands. */
public final class AdapterState {
    public static final int INIT = 0;
    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;
    public static final int CANCELED = 4;

    private AdapterState() {
    }
}
