package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pools;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Inflates layouts on a background thread and hands each finished view to its callback on the
 * main thread. A layout that cannot be inflated off the main thread is inflated there instead.
 */
public final class AsyncInflater {
    final LayoutInflater layoutInflater;
    final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            InflateRequest request = (InflateRequest) msg.obj;
            if (request.view == null) {
                request.view = layoutInflater.inflate(request.resid, request.parent, false);
            }
            request.callback.onInflateFinished(request.view, request.parent);
            inflateThread.release(request);
            return true;
        }
    });
    public final InflateThread inflateThread = InflateThread.getInstance();

    public AsyncInflater(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public interface InflateCallback {
        void onInflateFinished(View view, ViewGroup parent);
    }

    public static class InflateRequest {
        public AsyncInflater inflater;
        public ViewGroup parent;
        public int resid;
        public View view;
        public InflateCallback callback;
    }

    public static final class InflateThread extends Thread {
        private static final InflateThread INSTANCE = new InflateThread();

        static {
            INSTANCE.start();
        }

        public final ArrayBlockingQueue<InflateRequest> requestQueue = new ArrayBlockingQueue<>(10);
        public final Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<>(10);

        public static InflateThread getInstance() {
            return INSTANCE;
        }

        @Override
        public void run() {
            while (true) {
                InflateRequest request;
                try {
                    request = requestQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }
                try {
                    request.view = request.inflater.layoutInflater.inflate(request.resid, request.parent, false);
                } catch (RuntimeException e) {
                    // Left to the main thread, which inflates it again.
                }
                Message.obtain(request.inflater.handler, 0, request).sendToTarget();
            }
        }

        void release(InflateRequest request) {
            request.callback = null;
            request.inflater = null;
            request.parent = null;
            request.resid = 0;
            request.view = null;
            requestPool.release(request);
        }
    }
}
