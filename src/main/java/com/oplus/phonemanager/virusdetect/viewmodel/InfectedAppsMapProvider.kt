/*
 * Supplies a fresh, empty map from InfectedApp to Boolean that keeps insertion order and
 * synchronizes single operations. Iterating over it still needs a lock on the map.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Provider for mInfectedApps map initialization.
 */
internal object InfectedAppsMapProvider : () -> MutableMap<InfectedApp, Boolean> {
    override operator fun invoke(): MutableMap<InfectedApp, Boolean> {
        return Collections.synchronizedMap(LinkedHashMap())
    }
}
