package com.oplus.phonemanager.common

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {
    companion object {
        /**
         * The JvmName changes the property getter's JVM name so it does not clash with the
         * explicit getAppContext() declared below.
         */
        @get:JvmName("appContextProperty")
        lateinit var appContext: Context
            private set
        private var deviceId:String  = ""
        private var version: String = ""
        private var processName: String = ""
        private var channel: String = ""
        /**
         * Stays true until setFirstLaunch(false) is called; the string fields stay empty until
         * their setters run.
         */
        private var firstLaunch = true

        /**
         * Only the first kept context counts: later calls do nothing, but attachBaseContext and
         * onCreate overwrite it anyway.
         */
        fun init(context: Context) {
            if (!::appContext.isInitialized)
                appContext = context.applicationContext
        }

        fun getProcessName(): String {
            return processName
        }

        fun getAppContext(): Context {
            // Throws UninitializedPropertyAccessException if no context has been kept yet.
            return appContext
        }

        fun getChannel(): String {
            return channel
        }

        fun getDeviceId(): String {
            return deviceId
        }

        fun getVersion(): String {
            return version
        }

        fun isFirstLaunch(): Boolean {
            return firstLaunch
        }

        /**
         * A context kept earlier always wins; otherwise an Application is stored as is, and any
         * other context contributes its applicationContext.
         */
        fun resolveAppContext(context: Context?): Context {
            if (::appContext.isInitialized) return appContext
            return when {
                context is Application -> {
                    appContext = context
                    appContext
                }

                context != null -> {
                    // applicationContext can be null before the context is attached; then the
                    // context kept so far is read, which throws while none is kept.
                    appContext = context.applicationContext ?: appContext
                    appContext
                }

                // Nothing kept and nothing given: reading appContext throws.
                else -> appContext
            }
        }

        fun setChannel(channel: String) {
            this.channel = channel
        }

        fun setDeviceId(deviceId: String) {
            this.deviceId = deviceId
        }

        fun setVersion(version: String) {
            this.version = version
        }

        fun setProcessName(buried: String) {
            this.processName = buried
        }

        fun setFirstLaunch(firstLaunch: Boolean) {
            this.firstLaunch = firstLaunch
        }

    }

    /**
     * attachBaseContext runs before onCreate, so appContext can be read from this point on,
     * replacing whatever init kept.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = this
    }

    /**
     * Assigns the same instance again; reads during onCreate already see it from
     * attachBaseContext.
     */
    override fun onCreate() {
        super.onCreate()
        appContext = this
    }
}
