/*
 * Saves a drawable as a PNG under the app's files directory and grants read access to it through a
 * FileProvider, and separately rounds a count up to a storage size. The drawable is rendered at
 * its intrinsic size, shrunk by a re-decode in downsample, written out, and then shared with each
 * listed package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.FileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

public fun Drawable.saveDrawableForProvider(
        context: Context,
        dirName: String,
        fileName: String,
        packageNames: Array<String>
) {
    var fileOutStream: FileOutputStream? = null
    try {
        val folderStorage = File(context.getFilesDir(), dirName)
        folderStorage.mkdirs()
        val originBitmap = Bitmap.createBitmap(
                this.getIntrinsicWidth(),
                this.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(originBitmap)
        this.setBounds(0, 0, this.getIntrinsicWidth(), this.getIntrinsicHeight())
        this.draw(canvas)
        val ratio = 60.0f
        val drawableWidth: Float = this.getIntrinsicWidth().toFloat()
        val drawableHeight: Float = this.getIntrinsicHeight().toFloat()
        // The smaller side divided by 60, truncated: a 240x360 drawable gives 4, so the decode is
        // about 60x90, while sides under 60 give 0, which BitmapFactory treats as 1.
        val sampleSize = (minOf(drawableWidth, drawableHeight) / ratio).toInt()
        val scaledBitmap = downsample(originBitmap, sampleSize)
        val outStorage = File(folderStorage, fileName)
        if (outStorage.exists()) {
            outStorage.delete()
        }
        fileOutStream = FileOutputStream(outStorage)
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutStream)
        val fileUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", outStorage)
        for (i in packageNames.indices) {
            context.grantUriPermission(packageNames[i], fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (!originBitmap.isRecycled) {
            originBitmap.recycle()
        }
        if (!scaledBitmap.isRecycled) {
            scaledBitmap.recycle()
        }
    } catch (eWriter: Exception) {
        PhoneManagerLog.error("writeFileProvider", "error: $eWriter")
    } finally {
        try {
            fileOutStream?.close()
        } catch (e: Exception) {
            PhoneManagerLog.error("writeFileProvider close", "error: $e")
        }
    }
}

/**
 * Round-trips the bitmap through an in-memory PNG so BitmapFactory can apply inSampleSize, which
 * rounds values that are not powers of two down to a power of two.
 */
private fun downsample(src: Bitmap, sampleSize: Int): Bitmap {
    val opts = BitmapFactory.Options()
    opts.inSampleSize = sampleSize
    val bos = ByteArrayOutputStream()
    src.compress(Bitmap.CompressFormat.PNG, 100, bos)
    val bitmapData = bos.toByteArray()
    return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, opts)
}

// Rounds up to whole GiB; a rounded-up odd count above 4 is raised to the next even count.
public fun Long.roundUpToStorageSize(inputUnit: Long = 1L, outputUnit: Long = inputUnit): Long {
    val unitsPerGb = 1073741824L / inputUnit
    val outputUnitsPerGb = if (outputUnit == inputUnit) unitsPerGb else 1073741824L / outputUnit
    // Whole GiB, counted in input units: 4.2 GiB given in bytes gives 4 here, with a nonzero
    // remainder.
    var gigabytes = (this / unitsPerGb).toInt()
    if (this % unitsPerGb > 0L) {
        val roundedUp = gigabytes + 1
        // A rounded-up 5 is odd and above 4, so 4.2 GiB becomes 6; 5.5 GiB rounds straight to 6,
        // and exact multiples stay unchanged.
        if ((roundedUp and 1) != 0 && roundedUp > 4) {
            gigabytes += 2
        } else {
            gigabytes = roundedUp
        }
    }
    // Converts back using the output unit's count per GiB: 6 with outputUnit 1024 gives 6291456.
    return gigabytes * outputUnitsPerGb
}
