package com.avast.android.sdk.antivirus.partner.shields.appinstallshield

import android.content.Context
import android.content.IntentFilter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * App install shield.
 */
public object AppInstallShield {
    private lateinit var receiver: AppInstallReceiver
    /**
     * Set only while the receiver is registered, so registration and unregistration each happen
     * once.
     */
    private var started = AtomicBoolean(false)

    /**
     * Starts shield. Shield observes new package installations and scans them using the SDK.
     * Starting the shield will register [AppInstallReceiver] and [InstallAppScanObserver] should be the observer
     * listening for the [InstallAppScanObserver.onAppScanResult] callback, you will receive detections.
     * @param context [Context] of your app
     * @param receiver [AppInstallReceiver] to register
     * @param intentFilter [IntentFilter] the receiver is registered with
     * @param observer [InstallAppScanObserver] for listening to app scan state and results
     */
    @JvmStatic
    @Synchronized
    public fun startAppInstallShield(
        context: Context,
        receiver: AppInstallReceiver,
        intentFilter: IntentFilter,
        observer: InstallAppScanObserver
    ) {
        // Assigned only while stopped, before registerReceiver, which registers whatever this field holds.
        if (!started.get()) this.receiver = receiver
        registerReceiver(context, intentFilter)
        AppInstallWorker.observer = observer
    }

    /**
     * Stops [AppInstallShield], call this if you want to unregister the [AppInstallReceiver]. You should call this when
     * you are sure you no longer need to listen to newly installed apps and their detections.
     */
    @JvmStatic
    @Synchronized
    public fun stopAppInstallShield(context: Context) {
        unregisterReceiver(context)
        AppInstallWorker.stop(context)
    }

    @Synchronized
    private fun registerReceiver(context: Context, intentFilter: IntentFilter) {
        // Only the first start registers; later starts before a stop keep the existing
        // registration.
        if (started.compareAndSet(false, true)) {
            // The application context keeps the registration from being tied to the caller's
            // shorter-lived context.
            context.applicationContext.registerReceiver(receiver, intentFilter)
        }
    }

    @Synchronized
    private fun unregisterReceiver(context: Context) {
        // Stopping twice, or before any start, leaves the receiver untouched.
        if (started.compareAndSet(true, false)) {
            context.applicationContext.unregisterReceiver(receiver)
        }
    }
}
