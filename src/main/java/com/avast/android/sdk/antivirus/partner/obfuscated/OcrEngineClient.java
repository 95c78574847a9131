/*
 * Keeps one process-wide binding to an OCR service and runs engine calls against it synchronously.
 * init stores the application context and starts binding. runAction then waits on a one-permit
 * semaphore for the bind to finish, lazily fetches the engines whose bits are set in
 * allowedEngineTypes, caches them on the current EngineConnection and hands them to an
 * EngineCallback such as BitmapClassifyAction. onServiceConnected publishes the connection and
 * frees the permit. A disconnect or binder death clears the cached service and engines. Shared
 * connection state is guarded by lock, and results from the service observers are passed on to
 * TaskDispatcher.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oplus.ocrservice.ClassifyLabel;
import com.oplus.ocrservice.DetResult;
import com.oplus.ocrservice.OcrResult;
import com.oplus.ocrservice.PaddleResult;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class OcrEngineClient {

    public static final String LOG_TAG = "OcrClient";

    /**
     * Set only by init. Until it is set, connectToEngine returns -1, so init must run before any
     * engine call can bind.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * Guards connection, pendingConnection and the cached service and engines, and every
     * releaseSemaphore call is made while holding it.
     */
    public final Object lock = new Object();
    /**
     * Non-null from onServiceConnected until a disconnect, binder death or reset. It is volatile
     * because runAction and binderDied read it outside lock.
     */
    public volatile EngineConnection connection;
    /**
     * A bind that has been requested but not yet connected. While it is set, connectToEngine
     * returns 0 without starting another bind.
     */
    private EngineConnection pendingConnection;

    /**
     * Names sent to the service to obtain each engine. Changing one has no effect on an engine
     * already cached on the connection until a reset clears it.
     */
    public String ocrEngineName = "youtu";
    public String classifyEngineName = "shangtang";
    public String paddleEngineName = "baidu";
    public final String detEngineName = "self-dependent";
    /**
     * Bit mask of the engines runAction must obtain: 1 OCR, 2 classify, 4 paddle, 8 detection. The
     * default -1 has every bit set, so all four must be obtainable or the call returns nullResult.
     */
    public int allowedEngineTypes = -1;

    /**
     * Holder idiom: the single client is created when getInstance first touches this class.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public static final OcrEngineClient instance = new OcrEngineClient();
    }

    public static OcrEngineClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Single permit that lets runAction block until a bind completes. runAction takes it before
     * connecting, and onServiceConnected, binderDied or runAction itself gives it back.
     */
    public final Semaphore connectSemaphore = new Semaphore(1);

    /**
     * ServiceConnection for one bind attempt. It owns the service proxy and the engines fetched
     * through it, so resetConnection drops all of them together.
     */
    public final class EngineConnection implements ServiceConnection {
        public volatile OcrService ocrService;
        public OcrEngine ocrEngine;
        public ClassifyEngine classifyEngine;
        public PaddleEngine paddleEngine;
        public DetEngine detEngine;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PhoneManagerLog.info(LOG_TAG, "Connect Service Successful! Connected to " + name);
            // Publishing the connection and releasing the permit under lock lets a runAction
            // blocked in its second tryAcquire continue with a service that is already set.
            synchronized (lock) {
                ocrService = OcrService.Stub.asInterface(service);
                connection = this;
                // The pending marker is cleared only if it belongs to this bind, so a newer bind
                // attempt stays recorded.
                if (pendingConnection == this) {
                    pendingConnection = null;
                }
                releaseSemaphore();
                try {
                    // If the remote process dies, deathRecipient releases the permit and resets
                    // this connection. A failed link is only logged as a warning.
                    ocrService.asBinder().linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    PhoneManagerLog.warn(LOG_TAG, "linkToDeath exception: " + e.getMessage());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PhoneManagerLog.debug(LOG_TAG, "Asked to disconnect from " + name);
            // Clears the service and engines, so the next runAction finds no connection and does
            // not use stale proxies.
            resetConnection();
        }

        /**
         * Each observer stub wraps its result or error, together with this client, in a task for
         * TaskDispatcher instead of handling it inside the callback.
         */
        public final ClassifyObserver.ClassifyObserverStub classifyCallback = new ClassifyObserver.ClassifyObserverStub() {
            @Override
            public void onLabelsClassified(ClassifyLabel[] labels) {
                TaskDispatcher.dispatch(new o24Replacement(OcrEngineClient.this, labels));
            }

            @Override
            public void onError(int code, String msg) {
                TaskDispatcher.dispatch(new ClassifyErrorDispatchTask(OcrEngineClient.this, code, msg));
            }
        };

        public final OcrObserver.OcrObserverStub ocrCallback = new OcrObserver.OcrObserverStub() {
            @Override
            public void onOcrResult(OcrResult result) {
                TaskDispatcher.dispatch(new OcrResultDispatchTask(OcrEngineClient.this, result));
            }

            @Override
            public void onError(int code, String msg) {
                TaskDispatcher.dispatch(new OwnerTask(OcrEngineClient.this, code, msg));
            }
        };

        public final PaddleObserver.PaddleObserverStub paddleCallback = new PaddleObserver.PaddleObserverStub() {
            @Override
            public void onPaddleResult(PaddleResult result) {
                TaskDispatcher.dispatch(new DispatchPaddleTask(OcrEngineClient.this, result));
            }
        };

        public final DetObserver.DetObserverStub detCallback = new DetObserver.DetObserverStub() {
            @Override
            public void onDetResult(DetResult result) {
                TaskDispatcher.dispatch(new DetResultDispatchTask(OcrEngineClient.this, result));
            }
        };

        public final void resetConnection() {
            synchronized (lock) {
                ocrService = null;
                ocrEngine = null;
                classifyEngine = null;
                paddleEngine = null;
                detEngine = null;
                // The shared field is cleared only while it still points to this instance, so
                // resetting an older connection cannot drop a newer one.
                if (connection == this) {
                    connection = null;
                }
            }
        }
    }

    /**
     * Waits until a connection exists or the waits time out, obtains the engines selected by
     * allowedEngineTypes and returns callback.run's value. A missing connection, service or
     * required engine, or a RemoteException, returns nullResult instead.
     */
    public final Object runAction(EngineCallback callback, Boolean nullResult, String actionName) {
        PhoneManagerLog.debug(LOG_TAG, "runAction()");
        PhoneManagerLog.debug(LOG_TAG, "connectToEngineSync connecting...");
        try {
            // Takes the permit, waiting up to three seconds if another caller holds it. The
            // outcome is only logged, so a timeout does not stop the call.
            boolean result = connectSemaphore.tryAcquire(3, TimeUnit.SECONDS);
            PhoneManagerLog.debug(LOG_TAG, "connectToEngineSync start acquire " + result);
        } catch (InterruptedException e) {
            PhoneManagerLog.error(LOG_TAG, "connectToEngineSync mSemaphore.tryAcquire() exception: ", e);
        }
        // A new binding was started: wait until onServiceConnected releases the permit or the wait times out
        if (connectToEngine() == 0) {
            try {
                // The first acquire normally already holds the permit, so this wait ends when a
                // connection callback releases it or after three seconds. In the worst case the
                // two waits add up to about six seconds.
                boolean result = connectSemaphore.tryAcquire(3, TimeUnit.SECONDS);
                PhoneManagerLog.debug(LOG_TAG, "connectToEngineSync end acquire " + result);
            } catch (InterruptedException e) {
                PhoneManagerLog.error(LOG_TAG, "runAction(), mSemaphore.tryAcquire() exception: ", e);
            }
        }
        synchronized (lock) {
            // Returns the permit so the next caller is not blocked. releaseSemaphore only releases
            // when no permit is available, so the count never goes above one.
            releaseSemaphore();
        }
        // The volatile field is read once into a local, so every check and call below uses the
        // same connection object even if a callback clears the field meanwhile.
        EngineConnection engineConnection = connection;
        if (engineConnection == null) {
            PhoneManagerLog.warn(LOG_TAG, actionName.concat(" failed: not bind to OCR engine"));
            return nullResult;
        }
        PhoneManagerLog.debug(LOG_TAG, "exe mServiceConnection.runAction()");
        try {
            OcrService service = engineConnection.ocrService;
            if (service == null) {
                PhoneManagerLog.warn(LOG_TAG, actionName.concat(" failed: not connected to OCR service"));
                return nullResult;
            }
            // Each set bit fetches its engine once and caches it on the connection. A clear bit
            // skips both the fetch and the check. For example, a mask of 2 fetches only the
            // classify engine, and the callback gets the other three as currently cached, possibly
            // null.
            if ((allowedEngineTypes & 1) != 0) {
                if (engineConnection.ocrEngine == null) {
                    engineConnection.ocrEngine = service.getOcrEngine(ocrEngineName);
                }
                if (engineConnection.ocrEngine == null) {
                    PhoneManagerLog.warn(LOG_TAG, actionName + " failed: not generate to OCR engine:" + ocrEngineName);
                    return nullResult;
                }
            }
            if ((allowedEngineTypes & 2) != 0) {
                if (engineConnection.classifyEngine == null) {
                    engineConnection.classifyEngine = service.getClassifyEngine(classifyEngineName);
                }
                if (engineConnection.classifyEngine == null) {
                    PhoneManagerLog.warn(LOG_TAG, actionName + " failed: not generate to Classify engine:" + classifyEngineName);
                    return nullResult;
                }
            }
            if ((allowedEngineTypes & 4) != 0) {
                if (engineConnection.paddleEngine == null) {
                    engineConnection.paddleEngine = service.getPaddleEngine(paddleEngineName);
                }
                if (engineConnection.paddleEngine == null) {
                    PhoneManagerLog.warn(LOG_TAG, actionName + " failed: not generate to Paddle engine:" + paddleEngineName);
                    return nullResult;
                }
            }

            if ((allowedEngineTypes & 8) != 0) {
                if (engineConnection.detEngine == null) {
                    engineConnection.detEngine = service.getDetEngine(detEngineName);
                }
                if (engineConnection.detEngine == null) {
                    PhoneManagerLog.warn(LOG_TAG, actionName + " failed: not generate to det engine:" + detEngineName);
                    return nullResult;
                }
            }

            return callback.run(engineConnection.ocrEngine, engineConnection.classifyEngine, engineConnection.paddleEngine, engineConnection.detEngine);
        } catch (RemoteException e) {
            PhoneManagerLog.error(LOG_TAG, actionName.concat(" failed"), e);
            return nullResult;
        }
    }

    /**
     * Releases only when no permit is available, so repeated releases from callbacks and runAction
     * leave at most one permit. Every caller holds lock around it.
     */
    public final void releaseSemaphore() {
        if (connectSemaphore.availablePermits() <= 0) {
            connectSemaphore.release();
            PhoneManagerLog.warn(LOG_TAG, "releaseSemaphore, current thread: " + Thread.currentThread().getId());
        }
    }

    /**
     * Stores the application context rather than the passed one and starts the bind without
     * waiting for its result.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        PhoneManagerLog.debug(LOG_TAG, "init(), exe connectToEngine()");
        connectToEngine();
    }

    /**
     * Returns null when there is no connection or service, when a required engine cannot be
     * obtained, when the classify engine is absent, or on a remote failure.
     */
    public ClassifyLabel[] classifyBlocking(Bitmap bitmap) {
        return (ClassifyLabel[]) runAction(new BitmapClassifyAction(bitmap), null, "classifyBlocking");
    }

    /**
     * Receives the engines cached on the connection. Any engine whose bit is clear in
     * allowedEngineTypes may be null.
     */
    public interface EngineCallback<R> {

        R run(OcrEngine ocrEngine, ClassifyEngine classifyEngine, PaddleEngine paddleEngine, DetEngine detEngine);
    }

    public synchronized int getAllowedEngineTypes() {
        return allowedEngineTypes;
    }

    /**
     * The new mask applies from the next runAction. Engines already cached stay cached whether or
     * not their bit is still set.
     */
    public synchronized void setAllowedEngineTypes(int allowedEngineTypes) {
        PhoneManagerLog.debug(LOG_TAG, "setAllowedEngineTypes flags:" + allowedEngineTypes);
        this.allowedEngineTypes = allowedEngineTypes;
    }

    /**
     * On remote death, frees the permit so blocked callers wake up, unlinks itself and resets the
     * current connection. Any exception is only logged.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            try {
                PhoneManagerLog.warn(LOG_TAG, "before availablePermits: " + connectSemaphore.availablePermits());
                synchronized (lock) {
                    releaseSemaphore();
                }
                PhoneManagerLog.warn(LOG_TAG, "after availablePermits: " + connectSemaphore.availablePermits());
                EngineConnection engineConnection = connection;
                if (engineConnection != null) {
                    IInterface service = engineConnection.ocrService;
                    if (service != null) {
                        PhoneManagerLog.warn(LOG_TAG, "unlinkToDeath");
                        service.asBinder().unlinkToDeath(deathRecipient, 0);
                    }
                    engineConnection.resetConnection();
                }
            } catch (Exception e) {
                PhoneManagerLog.error(LOG_TAG, e.getMessage());
            }
        }
    };

    /**
     * Returns 1 when already connected, -1 when there is no context or no explicit service intent,
     * and 0 when a bind is pending or was just requested. runAction waits on the semaphore only
     * for 0.
     */
    public final int connectToEngine() {
        synchronized (lock) {
            EngineConnection engineConnection = connection;
            if (engineConnection == null) {
                if (pendingConnection != null) {
                    PhoneManagerLog.debug(LOG_TAG, "connectToEngine bind in progress, return");
                    return 0;
                }
                Context context = appContext;
                if (context == null) {
                    PhoneManagerLog.error(LOG_TAG, "mContext is null, return");
                    return -1;
                }
                Intent explicitIntent = OcrServiceIntents.getExplicitIntent(context);
                if (explicitIntent == null) {
                    PhoneManagerLog.debug(LOG_TAG, "explicitIntent is null");
                    return -1;
                }
                // A new connection object per bind attempt, so the identity checks in
                // onServiceConnected and resetConnection can tell this attempt from older ones.
                engineConnection = new EngineConnection();
                // BIND_AUTO_CREATE together with flag 0x200
                if (appContext.bindService(explicitIntent, engineConnection, 513)) {
                    // Marked pending only if bindService accepts the request. On refusal the
                    // method still returns 0 and nothing stays pending, so a later call tries to
                    // bind again.
                    pendingConnection = engineConnection;
                }
                return 0;
            }
            PhoneManagerLog.debug(LOG_TAG, "connectToEngine has connected, return");
            return 1;
        }
    }
}
