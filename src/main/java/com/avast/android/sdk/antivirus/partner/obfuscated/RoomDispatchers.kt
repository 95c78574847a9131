/*
 * Exposes a Room database's query and transaction executors as coroutine dispatchers, each created
 * lazily.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.room.RoomDatabase

import kotlinx.coroutines.CoroutineDispatcher

public val RoomDatabase.queryDispatcher: CoroutineDispatcher
    get() {
        // Cached in backingFieldMap under a string key, so later reads return the same dispatcher.
        return backingFieldMap.getOrPut("QueryDispatcher") {
            queryExecutor.asCoroutineDispatcher()
        } as CoroutineDispatcher
    }

public val RoomDatabase.transactionDispatcher: CoroutineDispatcher
    get() {
        return backingFieldMap.getOrPut("TransactionDispatcher") {
            transactionExecutor.asCoroutineDispatcher()
        } as CoroutineDispatcher
    }
