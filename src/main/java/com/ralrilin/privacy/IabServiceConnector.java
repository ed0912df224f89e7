/*
 * Binds to the billing service and reports connect and disconnect events to one Listener on the
 * thread that called bind. The connected flag changes only through compareAndSet, so each connect
 * and each disconnect reaches the listener once. A disconnect can come from unbind, from the
 * system dropping the service, or from the binder dying. bind must run before the other calls,
 * because it creates the handler they post to.
 */
package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class IabServiceConnector {
    IBinder binder;
    Listener listener;
    private Handler handler;
    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * The remote process's death is reported on a binder thread, and handleDisconnected moves the
     * notice to the handler's thread.
     */
    IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        public final void binderDied() {
            new StringBuilder("service died, thread:").append(Thread.currentThread().getName());
            IabServiceConnector.this.handleDisconnected();
        }
    };
    private ServiceConnection connection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The binder is linked before it is stored, so a service that is already dead
                // throws here. In that case no binder is kept and the listener never hears of a
                // connection.
                service.linkToDeath(IabServiceConnector.this.deathRecipient, 0);
                IabServiceConnector.this.binder = service;
                IabServiceConnector.this.handleConnected();
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuilder("err:").append(e);
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
            new StringBuilder("ComponentName:").append(name).append(" thread:").append(Thread.currentThread().getName());
            IabServiceConnector.this.handleDisconnected();
        }
    };

    public interface Listener {
        void onDisconnected();

        void onConnected(IBinder iBinder);
    }

    public final void unbind() {
        try {
            // The service is unbound only once a binder has arrived. handleDisconnected still runs
            // afterwards, so the flag is reset and the listener is told even if unbinding throws.
            if (!(this.connection == null || this.binder == null)) {
                AppContext.get().unbindService(this.connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("err:").append(e.getMessage());
        }
        handleDisconnected();
    }

    public final void bind(Intent intent, Listener listener) {
        this.listener = listener;
        this.handler = BillingUtils.getOrCreateHandler(null);
        if (this.connected.get() && this.binder != null) {
            handleConnected();
        } else {
            // Flag 1 is Context.BIND_AUTO_CREATE, so the system starts the service if needed. The
            // result arrives later through onServiceConnected.
            AppContext.get().bindService(intent, this.connection, 1);
        }
    }

    final void handleConnected() {
        if (this.connected.compareAndSet(false, true)) {
            // The listener is called directly when already on the handler's thread and is posted
            // otherwise, so it always runs on the bind caller's thread.
            if (this.handler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onConnected(this.binder);
                }
            } else {
                this.handler.post(new Runnable() {
                    public final void run() {
                        if (IabServiceConnector.this.listener != null) {
                            IabServiceConnector.this.listener.onConnected(IabServiceConnector.this.binder);
                        }
                    }
                });
            }
        }
    }

    final void handleDisconnected() {
        if (this.connected.compareAndSet(true, false)) {
            try {
                // Unlinking can throw if the binder has already died. The error is ignored so that
                // the binder is still cleared and the listener still told.
                this.binder.unlinkToDeath(this.deathRecipient, 0);
            } catch (Exception e) {
            }
            this.binder = null;
            if (this.handler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onDisconnected();
                }
            } else {
                this.handler.post(new Runnable() {
                    public final void run() {
                        if (IabServiceConnector.this.listener != null) {
                            IabServiceConnector.this.listener.onDisconnected();
                        }
                    }
                });
            }
        }
    }
}
