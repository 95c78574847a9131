package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.room.RoomDatabase
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Holds a [RoomDatabase] together with an identity-based set of registered entries.
 */
internal class LiveDataRegistry(private val database: RoomDatabase)  {

    /**
     * Entries are compared by reference, so equal but distinct objects are held separately.
     */
    private val observers: MutableSet<androidx.lifecycle.p<*>> = Collections.newSetFromMap(IdentityHashMap())
}
