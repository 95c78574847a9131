/*
 * Installs one process-wide uncaught-exception handler that first tells each registered listener
 * about a crash, then passes it on to the default handler that was set before install, or kills
 * the process if there was none. Nothing is handled until install has been called, and later
 * install calls do nothing. Listeners may be added before or after install, and each one is stored
 * only once because they are kept in a set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Process;

import java.util.HashSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    static private CrashHandler instance = null;
    static private final HashSet<Listener> listeners = new HashSet<Listener>();
    final private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The previous default is read before this object replaces it; swapping the two steps would
     * make defaultHandler point back to this handler.
     */
    private CrashHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    static public void addListener(Listener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    static synchronized public void install() {
        if (instance == null) {
            instance = new CrashHandler();
        }
    }

    private void killProcess() {
        try {
            Process.killProcess(Process.myPid());
            System.exit(10);
        } catch (Exception e) {
            // nothing to do - just ignore this exception
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            final Listener[] snapshot;
            synchronized (listeners) {
                // Copying the set under the lock lets other threads add listeners during a crash
                // without breaking the loop, and the lock is not held while listeners run.
                snapshot = listeners.toArray(new Listener[0]);
            }
            for (Listener listener : snapshot) {
                try {
                    listener.uncaughtException(thread, throwable);
                } catch (Exception e) {
                    //ignore it
                    e.printStackTrace();
                }
            }

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                killProcess();
            }
        } catch (Exception e) {
            //nothing to do - just ignore this exception
        }
    }

    public interface Listener {
        void uncaughtException(Thread thread, Throwable throwable);
    }
}
