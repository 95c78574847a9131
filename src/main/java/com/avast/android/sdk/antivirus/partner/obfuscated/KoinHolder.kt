/*
 * Keeps the single Koin container for the process. startKoin builds an application under a lock,
 * registers it and then runs the declaration. get returns the registered Koin, or throws
 * IllegalStateException if startKoin has not run.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import org.koin.core.error.KoinAppAlreadyStartedException

object KoinHolder : KoinHost {

    private var koinApplication: KoinApplication? = null
    private var koin: Koin? = null

    override fun get(): Koin {
        return koin ?: throw IllegalStateException("KoinApplication has not been started")
    }

    /**
     * A second start throws KoinAppAlreadyStartedException before anything is replaced, so the
     * first application stays registered.
     */
    private fun startKoinApplication(koinApplication: KoinApplication) {
        koin?.let {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        }
        this.koinApplication = koinApplication
        this.koin = koinApplication.koin
    }

    override fun startKoin(appDeclaration: KoinAppDeclaration): KoinApplication {
        // Because of the lock, two concurrent startKoin calls register one application and the
        // other call throws.
        synchronized(this) {
            val koinApplication = KoinApplication.init()
            startKoinApplication(koinApplication)
            appDeclaration(koinApplication)
            koinApplication.createKoin()
            return koinApplication
        }
    }
}
