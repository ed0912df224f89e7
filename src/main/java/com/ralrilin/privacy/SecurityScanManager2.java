/*
 * Service-side singleton that implements the security service stub. It owns the current scan
 * session, the progress scanner and the ability dispatcher, and starts or cancels them when
 * connection callbacks call in. Full scans and list scans cancel any running scanner first; a full
 * scan also cancels the previous session and creates a new one. An ability scan reports its start
 * and runs engine initialization, then either reports the current mode at once or asks the engine
 * to switch. A connectivity receiver registered at construction cancels a running, unfinished
 * progress scanner whenever network state changes.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class SecurityScanManager2 extends SecurityServiceHelper.SecurityServiceStub {
    private ScanSession session;
    private AbilityDispatcher dispatcher;
    public SecurityScanner scanner;
    /**
     * The pool argument is half the CPU count plus one, by integer division. For example, 8 CPUs
     * give 5 and 1 CPU gives 1.
     */
    public final ThreadPoolExecutor executor = ThreadPools.newExecutor((ThreadPools.cpuCount() / 2) + 1);

    private SecurityScanManager2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContext.get().registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Nothing happens when FeatureFlags.isBlocked() is true or when no progress
                // scanner has been created yet.
                if (FeatureFlags.isBlocked() || scanner == null) {
                    return;
                }
                if (scanner.running.get() && !scanner.finished.get()) {
                    scanner.cancel();
                }
            }
        }, filter);
    }

    static final class SingletonHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final SecurityScanManager2 INSTANCE = new SecurityScanManager2((byte) 0);
    }

    @Override
    public final void stop() {
        // Only an ability switch that is still running is cancelled. Otherwise the method returns
        // without touching the engine.
        if (dispatcher == null || !dispatcher.running.get()) {
            return;
        }
        // Older engines may lack cancelSwitchAbility, so NoSuchMethodError is caught and ignored.
        try {
            SecurityEngine.cancelSwitchAbility();
        } catch (NoSuchMethodError e) {
        }
    }

    @Override
    public final void startScan(int mode, HSAppFilter filter, ScanCallback callback) {
        // A full scan replaces everything: the progress scanner and any running session are
        // cancelled before a fresh session starts with no item list.
        cancelScanner();
        cancelSession();
        this.session = new ScanSession();
        this.session.startScan(mode, null, filter, callback);
    }

    @Override
    public final void startAbilityScan(int mode, AbilityListener listener) {
        cancelScanner();
        this.dispatcher = new AbilityDispatcher();
        AbilityDispatcher ability = this.dispatcher;
        if (listener != null) {
            // A null listener still starts the switch, but nobody is notified.
            ability.listeners.put(listener, FeatureFlags.resolveHandler((Handler) null));
        }
        AbilityDispatcher current = this.dispatcher;
        // compareAndSet keeps the same dispatcher from being started twice.
        if (current.running.compareAndSet(false, true)) {
            if (current.running.get()) {
                for (AbilityListener l : current.listeners.keySet()) {
                    Handler handler = current.listeners.get(l);
                    if (handler != null) {
                        // Each listener is told the switch has started before engine
                        // initialization runs.
                        handler.post(new AbilityDispatcher$2(current, l));
                    }
                }
            }
            final int code = EngineInitializer.initialize();
            // An initialization result of 1001 is reported as a failure with that code. Any other
            // result continues.
            if (code == 1001) {
                current.notifyError(code, "init AVLEngine failed");
            } else {
                try {
                    // If the engine is already in the requested mode, no switch happens. Listeners
                    // and an in-app broadcast receive a fresh HSSecurityEngineInfo, and the
                    // dispatcher finishes.
                    if (mode == SecurityEngine.getAbilityMode()) {
                        HSSecurityEngineInfo info = new HSSecurityEngineInfo();
                        // running is flipped off before reporting, so a concurrent error or stop
                        // cannot report as well.
                        if (!current.running.compareAndSet(true, false)) {
                            return;
                        }
                        Intent intent = new Intent("com.tormerio.device.clean.security.ABILITY_MODE_CHANGED");
                        intent.putExtra("EXTRA_DATA_ENGINE_INFO", info);
                        // setPackage limits the broadcast to this app's own package.
                        intent.setPackage(AppContext.get().getPackageName());
                        AppContext.get().sendBroadcast(intent);
                        for (AbilityListener l2 : current.listeners.keySet()) {
                            Handler handler2 = current.listeners.get(l2);
                            if (handler2 != null) {
                                handler2.post(new AbilityDispatcher$4(current, l2, info));
                            }
                        }
                        current.finish();
                        return;
                    }
                    // Otherwise the engine switches modes and reports back through
                    // AbilityDispatcher$1, which is given the current dispatcher.
                    SecurityEngine.switchAbilityMode(mode, new AbilityDispatcher$1(current));
                } catch (NoSuchMethodError e) {
                    // A missing engine method is reported to listeners as code 4.
                    current.notifyError(4, "NoSuchMethodError");
                }
            }
        }
    }

    @Override
    public final void startProgressScan(boolean enabled, ProgressCallback callback) {
        // A new scanner is created only when none is running. A running scanner gets the new
        // callback, and start is called on it again.
        if (scanner == null || !scanner.running.get()) {
            scanner = new SecurityScanner();
            scanner.setCallback(callback);
            scanner.start(enabled);
        } else {
            scanner.setCallback(callback);
            scanner.start(enabled);
        }
    }

    @Override
    public final void registerEngineCallback(final EngineCallback listener) {
        // Each registration uses a new SecurityScanner instance, separate from the scanner field.
        new SecurityScanner().registerEngineCallback(listener);
    }

    @Override
    public final void startListScan(List<HSSecurityInfo> listInfos, ScanCallback callback) {
        cancelScanner();
        // Unlike startScan, an existing session is reused rather than cancelled. List scans use
        // mode 4.
        if (this.session == null) {
            this.session = new ScanSession();
        }
        this.session.startScan(4, listInfos, null, callback);
    }

    @Override
    public final void cancelScanner() {
        if (scanner != null && scanner.running.get()) {
            scanner.cancel();
        }
    }

    @Override
    public final void cancelSession() {
        if (this.session != null && this.session.running.get()) {
            ScanSession current = this.session;
            // Listeners of the running session are told code 1 "Canceled" before its tasks are
            // cancelled.
            current.notifyError(1, "Canceled");
            for (ProgressTask task : current.tasks) {
                if (task != null) {
                    try {
                        task.cancelQuietly();
                    } catch (Exception e) {
                        // A failure to cancel one task does not stop the loop from cancelling the
                        // rest.
                        new StringBuilder("err:").append(e.getMessage());
                    }
                }
            }
            // The task list is emptied so a later list scan that reuses this session starts with
            // no tasks.
            current.tasks.clear();
            try {
                // Failures while stopping the engine are ignored.
                SecurityEngine.stopEngine();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void linkDeath(IBinder binder) {
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public final void binderDied() {
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Byte-parameter constructor through which the holder reaches the private constructor.
     */
    SecurityScanManager2(byte ignored) {
        this();
    }

    public static SecurityScanManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
