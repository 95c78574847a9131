package com.oplus.phonemanager.updatelib

import androidx.annotation.Keep
import java.io.File

/**
 * What an update brought, handed to [UpdateListener.onUpdateFinish].
 */
@Keep
sealed class UpdateResult {

    /** Something new was stored. */
    @Keep
    open class Success : UpdateResult()

    /** A new white list was stored in [file]. */
    @Keep
    class Whitelist(val file: File) : Success()
}
