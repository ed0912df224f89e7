/*
 * Runs SDK start-up once under a shared lock. A subclass creates the module, and the module must
 * then pass environment, config, license, network and signature checks before initModule runs.
 * After one success, a static flag makes later calls return at once. Each stage logs and returns
 * -1 on failure, so later stages do not run, and the outcome is recorded in the module's prefs.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SdkInitializer {

	public SdkInitializer() {
	}

	/**
	 * Strong fallback, used only when the weakly held lock could not be obtained.
	 */
	private static Lock sharedLock = null;
    /**
     * Held weakly so the lock can be collected between calls; a caller keeps it alive through its
     * local reference while holding it.
     */
    private static WeakReference lockRef;
    /**
     * Set only after initModule succeeds; once it is true, init returns immediately.
     */
    private static boolean initialized = false;

    private static synchronized Lock getLock() {
		final int numAttempts = 2;
        
        Lock lock;
        if (sharedLock == null) {
            lock = null;
            // Makes up to three tries (numAttempts + 1): a fresh lock is created whenever the
            // previous one has been collected, and the loop stops at the first non-null read.
            for (int idx = 0; idx < numAttempts + 1; idx++) {
                if (lockRef == null || lockRef.get() == null) {
                    lockRef = new WeakReference(new ReentrantLock());
                }
                lock = (Lock) lockRef.get();
                if (lock != null) {
                    break;
                }
            }

            // If every read came back null, a strongly held lock replaces the weak one and is
            // returned on all later calls.
            if (lock == null) {
                lock = new ReentrantLock();
                sharedLock = lock;
            }

        } else {
            lock = sharedLock;
        }
        return lock;
    }
    
    public abstract SdkModule createSdk(AvlContext context);
    
    protected abstract boolean needsSetup(SdkModule module);
    
    protected abstract void setup(SdkModule module);
    
    protected abstract boolean checkEnvironment(SdkModule module);
    
    protected abstract boolean checkConfig(SdkModule module);
    
    protected abstract boolean checkNetwork(SdkModule module);
    
    protected abstract boolean checkLicense(SdkModule module);
    
    protected abstract boolean checkSignature(SdkModule module);
    
    public abstract boolean initModule(SdkModule module) throws SdkInitException;
    
	/**
	 * Returns 0 on success and also when already initialized, and -1 on any failure. The lock is
	 * held across the whole sequence, so concurrent callers run one after another.
	 */
	public final int init(Context context) {
        int result = 0;
        Lock lock = getLock();
        lock.lock();
        // A repeat call sets error code 1 and releases the lock here itself, because it returns
        // before the try whose finally block unlocks.
        if(initialized){
            SdkState.setErrorCode(1);
            lock.unlock();
            return result;
        }
        String sdkVersion = SdkInfoHolder.getSdkVersion();
        if( !TextUtils.isEmpty(sdkVersion)){
            Logger3.info("AVLSDK-" + sdkVersion);
        }
        Log.println(Log.DEBUG, "AVLSDK", String.format("sdk version:%s", sdkVersion));
        try {
            SdkModule module = null;
			try {
				// The application context is preferred; the given context is used only when it has
				// none.
				Context appContext = context.getApplicationContext();
				if (appContext == null) {
					appContext = context;
				}
                AvlContext.initialize(appContext);
				SdkModule created = createSdk(AvlContext.getInstance());
				if (needsSetup(created)) {
					setup(created);
				}
                PrefsStore prefs = created.getPrefs();
                // The last-init flag is written false before the checks and set true only at the
                // end, so any failure leaves it false.
                prefs.putBoolean("AVLA_LAST_INIT_STATE", false, true);
                module = created;
			} catch (SdkInitException ie) {
                Logger3.debug(ie.getMessage());
            }
            if (module == null) {
                Logger3.debug("preInit failed!");
                result = -1;
            } else {
                boolean passed = false;
                try {
                    // The checks run in this order and stop at the first false. The codes thrown
                    // do not follow that order: a failed network check, which runs fourth, gives
                    // 1002.
                    if (!checkEnvironment(module)) {
						throw new SdkInitException(1001);
                    }
                    if (!checkConfig(module)) {
						throw new SdkInitException(1003);
                    }
                    if (!checkLicense(module)) {
						throw new SdkInitException(1004);
                    }
                    if (!checkNetwork(module)) {
						throw new SdkInitException(1002);
                    }
                    if (!checkSignature(module)) {
						throw new SdkInitException(1005);
                    }
					passed = true;
                } catch (SdkInitException ie) {
					Logger3.debug(ie.getMessage());
                }
                if (!passed) {
                    Logger3.debug("doInitSdk failed!");
                    result = -1;
                } else {
                    boolean moduleReady;
                    try {
                        moduleReady = initModule(module);
                    } catch (SdkInitException ie) {
                        Logger3.debug(ie.getMessage());
                        moduleReady = false;
                    }
                    if (!moduleReady) {
                        Logger3.debug("doInitModule failed!");
                        result = -1;
                    } else {
                        // Success is marked before the data version and init state are written to
                        // prefs.
                        initialized = true;

                        PrefsStore prefs = module.getPrefs();
                        AvlInfo info = module.getInfo();
                        // the data version key carries the protocol suffix for non-default protocols
                        String dataKey = !"avlsdk".equalsIgnoreCase("avlsdk")
                                ? "AVLA_DATA_VERSION".concat("avlsdk".substring("avlsdk".indexOf('_'))
                                        .toUpperCase(Locale.getDefault()))
                                : "AVLA_DATA_VERSION";
                        // The condition compares "avlsdk" with itself, so the key is always
                        // "AVLA_DATA_VERSION".
                        prefs.putString(dataKey, info.getDataVersion(), true);

                        prefs.putBoolean("AVLA_LAST_INIT_STATE", true, true);
                        // Error code 0 records a clean start; the failure paths above do not
                        // change the error code.
                        SdkState.setErrorCode(0);
                    }
                }
            }

        } finally {
			lock.unlock();
		}
        return result;
    }
}
