package com.bridazo.test;

import android.content.Context;

/**
 * Module set-up that the application runs once per process after consent, in the main or the
 * work process.
 */
public class ModuleInitializer {
    public Context context;
    public boolean mainProcessReady;
    public boolean workProcessReady;

    public void initMainProcess(Context context) {
        this.context = context;
        mainProcessReady = true;
    }

    public void initWorkProcess(Context context) {
        this.context = context;
        workProcessReady = true;
    }

    public static class Holder {
        public static final ModuleInitializer INSTANCE = new ModuleInitializer();
    }
}
