/*
 * Wraps one native scanner object, while all live instances share a single native engine. The
 * first instance created sets up the engine from a config under the class lock and reports the
 * engine and VDF versions. Each instance then creates its own native handle, and the last one
 * destroyed uninitializes the engine. Scans run under the instance monitor and report through an
 * optional listener that native code calls back. stop uses a separate lock so that it can reach a
 * scan already in progress.
 */
package com.brarilia.mavapi;

import android.util.Log;

import com.brarilia.mavapi.internal.reporting.VersionReporter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MavapiScanner {
    private static final String LOG_TAG = "MavapiScanner";
    /**
     * Counts live instances across the process. It changes only inside the class lock, so its 0→1
     * and 1→0 steps pair with engine setup and teardown.
     */
    private static AtomicInteger instanceCount = new AtomicInteger(0);
    private long nativeHandle = 0;
    private ScannerListener listener;
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Lock shared by stop and destroy, so stop never passes a handle to native code while destroy
     * is freeing it.
     */
    private final Object stopLock = new Object();

    public MavapiScanner() throws MavapiException {
        initialize(Mavapi.getConfig());
    }

    public MavapiScanner(MavapiConfig config) throws MavapiException {
        initialize(config);
    }

    public static int getScannerCount() {
        return instanceCount.get();
    }

    private void initialize(MavapiConfig config) throws MavapiException {
        boolean needUpdateInfo = false;
        int errorCode = 0;

        synchronized (MavapiScanner.class) {
            // Only the first instance sets up the engine. Later instances skip straight to
            // creating their own native handle.
            if (instanceCount.getAndIncrement() == 0) {
                if (config == null || !Mavapi.isInitialized()) {
                    Log.e(LOG_TAG, "Mavapi not initialize or no configuration was set");
                    errorCode = 3;
                }

                if (errorCode == 0) {
                    try {
                        errorCode = initializeNative(config);

                        if (errorCode != 0) {
                            Log.e(LOG_TAG, "Failed to initialize engine, error code " + errorCode);
                        }
                    } catch (Error e) {
                        Log.e(LOG_TAG, "Mavapi was not initialize correctly, unknown native link");
                        errorCode = 3;
                    }
                }
                if (errorCode != 0) {
                    // Undoing the increment lets the next constructor retry engine setup. Marking
                    // the instance destroyed makes its public methods return early.
                    instanceCount.getAndDecrement();
                    destroyed.set(true);
                    throw new MavapiException(errorCode, "Failed to initialize MavapiScanner");
                }

                Log.d(LOG_TAG, "[antivirus][scanner] MAVAPI engine initialized successfully");
                needUpdateInfo = true;
            }
        }

        nativeHandle = createNativeObject();

        // destroy() releases this instance's count, and if it was the last one, uninitializes the
        // engine before the exception reaches the caller.
        if (nativeHandle == 0) {
            destroy();
            throw new MavapiException(19, "Unable to initialize MAVAPI engine, check the logs for more information");
        }

        if (needUpdateInfo) {
            VersionReporter.report(getEngineVersion(), getVdfVersion());
        }
    }

    //called by native jni
    @SuppressWarnings("unused")
    private void onScanComplete(MavapiCallbackData data) {
        // Reading the field once means the null check and the call use the same listener, even if
        // setScannerListener runs at the same time.
        ScannerListener listener = this.listener;
        if (listener != null) {
            listener.onScanComplete(data);
        }
    }

    //called by native jni
    @SuppressWarnings("unused")
    private void onScanError(MavapiCallbackData data) {
        Log.e(LOG_TAG, "onScanError - error code [" + data.getErrorCode() + "]: " + data.getFilePath());
        ScannerListener listener = this.listener;
        if (listener != null) {
            listener.onScanError(data);
        }
    }

    private synchronized native long createNativeObject();

    public void destroy() {
        synchronized (this) {
            // A repeated call returns here, so the count is decremented only once per instance.
            // Holding this makes destroy wait for any running scan, and stopLock keeps stop away
            // from the handle while it is freed.
            if (destroyed.get()) {
                return;
            }
            Log.d(LOG_TAG, "[antivirus][scanner] destroying");
            synchronized (stopLock) {
                destroyNativeObject(nativeHandle);
                destroyed.set(true);
                nativeHandle = 0;
            }
        }
        synchronized (MavapiScanner.class) {
            // The last live instance releases the shared engine.
            if (instanceCount.decrementAndGet() == 0) {
                uninitializeNative();
            }
        }
    }

    private synchronized native void destroyNativeObject(final long nativeHandle);

    private synchronized native String getEngineVersionNative(final long nativeHandle);

    public String getEngineVersion() {
        // Returns an empty string after destroy instead of calling native code with the cleared
        // handle.
        if (destroyed.get()) {
            return "";
        }
        return getEngineVersionNative(nativeHandle);
    }

    private synchronized native String getVdfDateNative(final long nativeHandle);

    public String getVdfSignatureDate() {
        if (destroyed.get()) {
            return "";
        }
        return getVdfDateNative(nativeHandle);
    }

    private synchronized native String getVdfVersionNative(final long nativeHandle);

    public String getVdfVersion() {
        if (destroyed.get()) {
            return "";
        }
        return getVdfVersionNative(nativeHandle);
    }

    private static synchronized native int initializeNative(MavapiConfig config);

    public boolean isDestroyed() { return destroyed.get(); }

    public int scan(MavapiCallbackData data) {
        synchronized (this) {
            if (destroyed.get()) {
                // Returns 3, the same code used when the engine could not be set up.
                return 3;
            }
            return scan(data, nativeHandle);
        }
    }

    public int scan(String filePath) {
        synchronized (this) {
            if (destroyed.get()) {
                return 3;
            }
            return scan(new MavapiCallbackData(filePath), nativeHandle);
        }
    }

    private synchronized native int scan(MavapiCallbackData data, final long nativeHandle);

    public void setScannerListener(ScannerListener listener) {
        this.listener = listener;
    }

    public int stop() {
        // Uses stopLock rather than this, so stop can run while scan holds the instance monitor.
        synchronized (stopLock) {
            if (destroyed.get()) {
                return 3;
            }
            return stop(nativeHandle);
        }
    }

    private native int stop(final long nativeHandle);

    private static synchronized native int uninitializeNative();

    public interface ScannerListener {
        void onScanComplete(MavapiCallbackData data);

        void onScanError(MavapiCallbackData data);
    }
}
