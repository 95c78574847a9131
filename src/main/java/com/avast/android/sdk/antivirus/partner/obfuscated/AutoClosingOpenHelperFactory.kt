/*
 * Wraps another SupportSQLiteOpenHelper.Factory so that every helper it creates is an
 * AutoClosingRoomOpenHelper around the delegate's helper, with the same autoCloser instance shared
 * by all of them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.room.AutoClosingRoomOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper

internal class AutoClosingOpenHelperFactory(
    private val delegate: SupportSQLiteOpenHelper.Factory,
    private val autoCloser: gq
) : SupportSQLiteOpenHelper.Factory {

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): AutoClosingRoomOpenHelper {
        return AutoClosingRoomOpenHelper(
            delegate.create(configuration),
            autoCloser
        )
    }
}
