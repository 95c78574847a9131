/*
 * Process-wide singleton that holds the application context, a listener list and helper objects,
 * reached through static methods. The instance is created lazily under a lock on first use. init
 * runs only once per process: it stores the context, then initializes EnvironmentHelper and
 * ServiceRegistry. Before init, getContext and getApplication return null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Application;
import android.content.Context;

import com.heytap.epona.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkManager {
    private static SdkManager instance;
    private static final Object lock = new Object();
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Application application;
    private Context context;

    private final List<SdkListener> listeners = new ArrayList<>();
    private ConfigLoader loader = new DefaultConfigLoader();
    private RequestDispatcher requestHandler = new RequestDispatcher();
    private LogHandler logger = new DefaultLogHandler();
    private ScanError cacheStore = new ScanError();

    private SdkManager() {
    }

    private void initContext(Context context) {
        this.context = context;
        // An Application is used directly. Any other context is replaced by its application
        // context, which this cast requires to be an Application.
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            this.application = (Application) context.getApplicationContext();
        }
        // cacheStore is attached only after application is resolved, so it receives the
        // Application and not an arbitrary context.
        this.cacheStore.attach(application);
    }

    private static void initDefaults() {

    }

    public static ComponentRequestHandler getRemoteConfig(String id) {
        return getInstance().loader.getRemoteConfig(id);
    }

    public static EventConfig getEventConfig(String id) {
        return getInstance().loader.getEventConfig(id);
    }

    public static Application getApplication() {
        return getInstance().application;
    }

    public static Context getContext() {
        return getInstance().context;
    }

    private static SdkManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SdkManager();
            }
        }
        return instance;
    }

    /**
     * Returns the live ArrayList itself, so callers' additions and removals change the shared
     * list, with no synchronization.
     */
    public static List<SdkListener> getListeners() {
        return getInstance().listeners;
    }

    public static void init(Context context) {
        // getAndSet returns the previous value, so only the first caller sees false and proceeds.
        // A concurrent second caller returns at once, possibly before the first has finished
        // initializing.
        if (initialized.getAndSet(true)) {
            return;
        }
        getInstance().initContext(context);
        EnvironmentHelper.init(context);
        ServiceRegistry.getInstance().init(context);
        initDefaults();
    }

    public static RequestResult sendRequest(Request request) {
        return getInstance().requestHandler.dispatch(request);
    }
}
