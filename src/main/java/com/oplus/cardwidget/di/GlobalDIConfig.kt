/*
 * Fills ClientDI's shared maps with the card widget's implementations. Four interface types get a
 * lazily built singleton in singleInstanceMap, and CardFactory gets a factory lambda in
 * factoryInstanceMap. A type that already has an entry keeps it, ClientDI.onError is called, and
 * the remaining types are still checked.
 */
package com.oplus.cardwidget.di

import com.oplus.cardwidget.dataLayer.cache.CardCache
import com.oplus.cardwidget.dataLayer.cache.CardCacheImpl
import com.oplus.cardwidget.dataLayer.cache.CardParamCache
import com.oplus.cardwidget.dataLayer.cache.ParamCache
import com.oplus.cardwidget.domain.pack.repository.PackRepository
import com.oplus.cardwidget.domain.pack.repository.PackRepositoryImpl
import com.oplus.cardwidget.interfaceLayer.CardFactory
import com.oplus.cardwidget.interfaceLayer.CardFactoryImpl
import com.oplus.cardwidget.interfaceLayer.CardManager
import com.oplus.cardwidget.interfaceLayer.CardManagerImpl
import com.oplus.cardwidget.util.Logger
import com.oplus.channel.client.utils.ClientDI

/**
 * Registers the card widget's singletons and factories with [ClientDI], once per process.
 */
object GlobalDIConfig {
    private const val TAG = "GlobalDIConfig"
    /**
     * Set only after all five registration checks have run; read and written only inside the
     * synchronized initialize.
     */
    private var initialized: Boolean = false

    /**
     * Locks on GlobalDIConfig, so two concurrent first calls cannot both pass the flag check and
     * register twice.
     */
    @Synchronized
    fun initialize() {
        if (initialized) {
            Logger.i(TAG, "GlobalDIConfig hadInitial return.")
            return
        }
        Logger.i(TAG, "initial...start")
        // An existing entry is reported rather than overwritten, so whichever registration came
        // first wins.
        if (ClientDI.singleInstanceMap[CardManager::class] != null) {
            ClientDI.onError("Object of the same class [${CardManager::class.simpleName}] type are injected")
        } else {
            // The map stores the Lazy itself, so CardManagerImpl is constructed only when first
            // resolved.
            ClientDI.singleInstanceMap[CardManager::class] = lazy { CardManagerImpl() }
        }
        if (ClientDI.singleInstanceMap[PackRepository::class] != null) {
            ClientDI.onError("Object of the same class [${PackRepository::class.simpleName}] type are injected")
        } else {
            ClientDI.singleInstanceMap[PackRepository::class] = lazy { PackRepositoryImpl() }
        }
        if (ClientDI.factoryInstanceMap[CardFactory::class] != null) {
            ClientDI.onError("Factory of the same class [${CardFactory::class.simpleName}] type are injected")
        } else {
            // The argument list is ignored, and each resolution builds a new CardFactoryImpl,
            // unlike the lazy singletons.
            ClientDI.factoryInstanceMap[CardFactory::class] = { _: List<Any> -> CardFactoryImpl() }
        }
        if (ClientDI.singleInstanceMap[ParamCache::class] != null) {
            ClientDI.onError("Object of the same class [${ParamCache::class.simpleName}] type are injected")
        } else {
            ClientDI.singleInstanceMap[ParamCache::class] = lazy { CardParamCache() }
        }
        if (ClientDI.singleInstanceMap[CardCache::class] != null) {
            ClientDI.onError("Object of the same class [${CardCache::class.simpleName}] type are injected")
        } else {
            ClientDI.singleInstanceMap[CardCache::class] = lazy { CardCacheImpl() }
        }
        initialized = true
        Logger.i(TAG, "initial...end")
    }
}
