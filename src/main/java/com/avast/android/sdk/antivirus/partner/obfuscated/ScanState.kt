package com.avast.android.sdk.antivirus.partner.obfuscated

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

/**
 * Whether the photo scan may read the gallery: shared storage mounted and the image-read
 * permission granted. A scan that got through [canScan] counts as completed until [reset].
 */
object ScanState {
    @Volatile
    private var completed = false

    @JvmStatic
    fun canScan(context: Context): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val allowed = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() &&
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        completed = allowed
        return allowed
    }

    @JvmStatic
    fun isCompleted(): Boolean = completed

    @JvmStatic
    fun reset() {
        completed = false
    }
}
