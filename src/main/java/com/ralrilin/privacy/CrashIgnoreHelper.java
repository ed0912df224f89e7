/*
 * Keeps the app alive after specific known exceptions instead of letting them crash it.
 * installMainThreadHandler posts a runnable that runs the main looper inside a try/catch, so any
 * throwable from a dispatched message lands in that catch. Matching throwables are logged and the
 * loop restarts; all others are rethrown. installUncaughtHandler wraps the existing default
 * handler: matching worker-thread exceptions are logged, while all other exceptions, and every
 * main-thread one, go to the previous handler. Each installer is synchronized and guarded by its
 * own flag, so repeat calls do nothing.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class CrashIgnoreHelper
{
    /**
     * Set once by installUncaughtHandler and never reset, so the default handler is wrapped at
     * most once per process.
     */
    private static boolean defaultHandlerInstalled = false;
    private static boolean mainHandlerInstalled    = false;
    /**
     * The default handler as it was just before replacement; every exception that is not ignored
     * is forwarded to it.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static synchronized void installMainThreadHandler()
    {
        if(!mainHandlerInstalled)
        {
            mainHandlerInstalled = true;
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the front means the nested loop starts before any other pending
            // main-thread message is dispatched.
            handler.postAtFrontOfQueue(new Runnable()
            {
                public final void run()
                {
                    // Keeps the main looper running after known harmless errors
                    while(true)
                    {
                        try
                        {
                            // Calling Looper.loop() here makes this runnable dispatch all later
                            // main-thread messages. The do-while re-enters the loop if it ever
                            // returns normally.
                            do
                                Looper.loop();
                            while(true);
                        }
                        catch(Throwable throwable)
                        {
                            // A throwable that does not match is rethrown out of the runnable, so
                            // it reaches the thread's uncaught handler as it normally would.
                            if(!isIgnoredMainThreadError(throwable))
                            {
                                // Drops the first stack frame belonging to this anonymous
                                // runnable's class before rethrowing.
                                stripHandlerFrames(throwable, this);
                                throw throwable;
                            }
                            new StringBuilder("Main thread Throwable ignored: ").append(throwable);
                            // An Exception thrown while printing or reporting is swallowed, so the
                            // outer while goes straight back to Looper.loop().
                            try
                            {
                                stripHandlerFrames(throwable, this);
                                throwable.printStackTrace();
                                ErrorReporter.getInstance().logException(throwable);
                            }
                            catch(Exception localException) { }
                        }
                    }
                }

            });
        }
    }

    /**
     * A null config returns before the flag is set, so a later call with a config still installs
     * the handler.
     */
    public static synchronized void installUncaughtHandler(CrashReporterConfig crashReporterConfig)
    {
        if(crashReporterConfig == null || defaultHandlerInstalled)
            return;
        defaultHandlerInstalled = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            public final void uncaughtException(Thread thread, Throwable throwable)
            {
                // Main-thread exceptions are never filtered here; only the looper wrapper can
                // ignore them.
                if(thread == Looper.getMainLooper().getThread() || !isIgnoredWorkerThreadError(thread, throwable))
                {
                    previousHandler.uncaughtException(thread, throwable);
                    return;
                }
                new StringBuilder("Worker thread Throwable ignored: ").append(throwable);
                try
                {
                    throwable.printStackTrace();
                    ErrorReporter.getInstance().logException(throwable);
                }
                catch(Exception localException) { }
            }

        });
    }

    /**
     * Decides by exact class name, message substrings and, in one case, the device manufacturer. A
     * null message is never ignored. For example, a BadTokenException whose message contains the
     * BinderProxy text returns true. The last two checks differ only in the DecorView package
     * name.
     */
    private static boolean isIgnoredMainThreadError(Throwable throwable)
    {
        if(throwable.getClass() == null || throwable.getMessage() == null)
            return false;
        if("android.view.WindowManager$BadTokenException".equals(throwable.getClass().getName()))
        {
            if(throwable.getMessage().contains("Unable to add window -- token android.os.BinderProxy"))
                return true;
            if(TextUtils.equals(Build.MANUFACTURER, "Philips") && throwable.getMessage().contains("Unable to add window android.view.ViewRootImpl") && throwable.getMessage().contains("permission denied for window type"))
                return true;
        }
        // Only the simple name is compared, so a class called RemoteServiceException in any
        // package matches.
        if("RemoteServiceException".equals(throwable.getClass().getSimpleName()) && throwable.getMessage().contains("Bad notification posted from package"))
            return true;
        // This check and the two below look only at the message, for any exception type.
        if(throwable.getMessage().contains("can't deliver broadcast"))
            return true;
        if(throwable.getMessage().contains("not attached to window manager") && throwable.getMessage().contains("View=com.android.internal.policy.PhoneWindow$DecorView"))
            return true;
        return throwable.getMessage().contains("not attached to window manager") && throwable.getMessage().contains("View=com.android.internal.policy.impl.PhoneWindow$DecorView");
    }

    /**
     * Uses exact class equality, so subclasses of TimeoutException or IllegalStateException are
     * never ignored.
     */
    private static boolean isIgnoredWorkerThreadError(Thread thread, Throwable throwable)
    {
        if(throwable == null || throwable.getClass() == null)
            return false;
        if(throwable.getMessage() == null)
            return false;
        // A finalizer timeout is ignored only when it surfaced on a thread named
        // FinalizerWatchdogDaemon, compared case-insensitively.
        if(TimeoutException.class.equals(throwable.getClass()))
            return throwable.getMessage().contains("timed out after") && throwable.getMessage().contains("finalize()") && "FinalizerWatchdogDaemon".equalsIgnoreCase(thread.getName());
        // Requires the whole message to equal this text, unlike the substring checks above.
        if(IllegalStateException.class.equals(throwable.getClass()))
            return throwable.getMessage().equals("Results have already been set");
        return false;
    }

    // Removes the first stack frame of the given object's class from the throwable and its causes
    private static void stripHandlerFrames(Throwable throwable, Object object)
    {
        if(throwable == null)
            return;
        // Strips the cause chain first. The self-cause check stops recursion when a throwable is
        // directly its own cause.
        if(throwable.getCause() != null && throwable.getCause() != throwable)
            stripHandlerFrames(throwable.getCause(), object);
        // The copy into an ArrayList is needed because the list from Arrays.asList is fixed-size
        // and does not support remove.
        List<StackTraceElement> frames = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));
        for(StackTraceElement element : frames)
        {
            if(TextUtils.equals(object.getClass().getName(), element.getClassName()))
            {
                frames.remove(element);
                new StringBuilder().append(throwable.toString()).append(" removed trace at ").append(element.toString());
                // Breaking right after the remove means only the first match goes, and the
                // for-each iterator is never advanced over a list it no longer matches.
                break;
            }
        }
        // Writes the trace back; when no frame matched, the same frames are set unchanged.
        throwable.setStackTrace(frames.toArray(new StackTraceElement[frames.size()]));
    }

}
