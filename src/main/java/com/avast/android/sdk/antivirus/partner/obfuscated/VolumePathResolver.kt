package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.storage.StorageVolume

/** The mount path of a storage volume, where it has one. */
object VolumePathResolver {
    @JvmStatic
    fun getPath(volume: StorageVolume): String? = volume.directory?.path
}
