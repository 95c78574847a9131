package com.oplus.phonemanager.updatelib

import androidx.annotation.Keep
import java.io.File

/**
 * What an update brought, as told to each [UpdateListener].
 */
@Keep
sealed class UpdateResult {
    /**
     * A new clean allow-list file was installed.
     */
    @Keep
    class Whitelist(val file: File) : UpdateResult()
}
