package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to one of the app's services and hands its binder to a callback, until unbind.
 */
public class ServiceConnector {
    private boolean bound;

    private Callback callback;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            callback.onConnected(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            callback.onDisconnected();
        }
    };

    public void bind(Intent intent, Callback callback) {
        this.callback = callback;
        bound = AppContext.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            callback.onDisconnected();
        }
    }

    public void unbind() {
        if (bound) {
            bound = false;
            AppContext.getContext().unbindService(connection);
        }
    }

    public interface Callback {
        void onConnected(IBinder binder);

        void onDisconnected();
    }
}
