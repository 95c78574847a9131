/*
 * Factory that wraps the helper built by a delegate factory in Room's SQLiteCopyOpenHelper. That
 * helper can first copy a prepackaged database from an asset path, a file or an input stream,
 * passed through unchanged and possibly null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.room.SQLiteCopyOpenHelper
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

class PrepackagedOpenHelperFactory(
    private val mCopyFromAssetPath: String?,
    private val mCopyFromFile: File?,
    private val mCopyFromInputStream: Callable<InputStream>?,
    private val mDelegate: RoomOpenHelper.OpenHelperFactory
) : RoomOpenHelper.OpenHelperFactory {

    override fun create(
        configuration: RoomOpenHelper.OpenConfiguration
    ): RoomOpenHelper {
        // The delegate's helper is created first and then wrapped. The version from the
        // configuration's callback is what the copy step compares against.
        return SQLiteCopyOpenHelper(
            configuration.context,
            mCopyFromAssetPath,
            mCopyFromFile,
            mCopyFromInputStream,
            configuration.callback.version,
            mDelegate.create(configuration)
        )
    }
}
