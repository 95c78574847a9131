/*
 * Decodes image files into reduced bitmaps, reusing one cached bitmap per caller index to cut
 * allocations. decodeBitmap checks the index and skips hidden and non-image files. decodeFile then
 * reads only the bounds, picks a power-of-two sample size, and decodes into the index's reusable
 * bitmap when the sampled pixel count is small enough. The cache is a shared soft-reference array
 * with one slot per index, so concurrent callers need distinct indices, and recycleBitmap recycles
 * and clears every slot.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.SoftReference

private const val TAG = "PhotoScanUtils"

private const val MAX_BITMAP_SIZE = 640 * 480 // 解码图片的最大像素数
const val THREAD_COUNT_MAX = 5
private const val BITMAP_COMPRESS_HEIGHT = 640
private const val BITMAP_COMPRESS_WIDTH = 480
private const val MAX_REUSE_MINIFY_TIMES = 2 // 为避免OOM预先缩小的最大次数

/**
 * Soft references let the collector drop a slot's bitmap under memory pressure; decodeFile then
 * finds null and allocates a new one.
 */
private var reuseBitmapArray =
    arrayOfNulls<SoftReference<Bitmap>>(THREAD_COUNT_MAX) // 重用bitmap缓存，每个线程有一个缓存

private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqHeight: Int,
    reqWidth: Int
): Int {
    // 源图片的高度和宽度
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        // 先找到合适的系数避免出现OOM
        var minifyTimes = 0
        // Example for 3000 high by 4000 wide: this loop gives 2, then 4, and stops after two
        // doublings. The next loop doubles to 8, since 750 by 1000 still covers 640 by 480, so the
        // decode comes out 375 by 500.
        while (height / inSampleSize * (width / inSampleSize) >= MAX_BITMAP_SIZE) {
            inSampleSize *= 2
            if (++minifyTimes >= MAX_REUSE_MINIFY_TIMES) {
                break
            }
        }
        // 计算出实际宽高和目标宽高的比率
        while (height / inSampleSize >= reqHeight && width / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

/**
 * 图片解码函数
 *
 * @param path  文件路径
 * @param index 线程在线程池中的索引
 */
fun decodeBitmap(path: String, index: Int): Bitmap? {
    // The index selects this caller's slot in reuseBitmapArray, so values at or above
    // THREAD_COUNT_MAX are rejected before any file access.
    if (index >= THREAD_COUNT_MAX) {
        PhoneManagerLog.error(TAG, "decodeBitmap() Index:$index out of boundary")
        return null
    }
    var bitmap: Bitmap? = null
    val file = File(path)
    try {
        if (file.isHidden) {
            PhoneManagerLog.debug(TAG, "decodeBitmap() hidden file")
            return null
        }
    } catch (e: FileNotFoundException) {
        PhoneManagerLog.debug(TAG, "decodeBitmap() file not found")
        return null
    }
    val photoPath = file.absolutePath

    if (isPhoto(photoPath)) {
        bitmap = decodeFile(photoPath, BITMAP_COMPRESS_WIDTH, BITMAP_COMPRESS_HEIGHT, index)
    } else {
        PhoneManagerLog.warn(
            TAG,
            "decodeBitmap() file " + StringUtils.maskPath(path) + " get from media not photo"
        )
    }
    // 解码结果可能是已被回收的bitmap，此时视为解码失败
    if (bitmap?.isRecycled == true) {
        PhoneManagerLog.error(TAG, "decodeBitmap() get wrong bitmap")
        bitmap = null
    }
    return bitmap
}

private fun decodeFile(path: String, reqWidth: Int, reqHeight: Int, index: Int): Bitmap? {
    var bmp: Bitmap? = null
    // 获得图片的宽，高并不会把图片加载到内存中
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    // A bounds pass that cannot parse the file leaves outWidth at -1, so no full decode is tried.
    if (options.outWidth == -1) {
        return null
    }
    // 获取图片的最合适的inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth)
    options.inJustDecodeBounds = false

    // 获取复用的bitmap并持有强引用，避免解码过程中被回收
    var reusedBitmap: Bitmap? =
        if (reuseBitmapArray[index] != null) reuseBitmapArray[index]!!.get() else null

    if (reusedBitmap == null) {
        // A new slot bitmap is 480 wide by 640 high, 307,200 ARGB_8888 pixels, equal to
        // MAX_BITMAP_SIZE, which is why ifReuseBitmap only allows decodes below that count.
        reusedBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888)
        reuseBitmapArray[index] = SoftReference(reusedBitmap)
    }

    if (ifReuseBitmap(options)) {
        options.inMutable = true
        options.inBitmap = reusedBitmap
    }
    try {
        bmp = BitmapFactory.decodeFile(path, options)
    } catch (e: IllegalArgumentException) {
        // 复用bitmap解码失败时，不复用bitmap重新解码
        PhoneManagerLog.error(TAG, "decodeFile() reuse decode error: " + e.message)
        // Fresh options carry no inBitmap, so this retry allocates its own bitmap while keeping
        // the computed sample size.
        val newOptions = BitmapFactory.Options()
        newOptions.inSampleSize = options.inSampleSize
        bmp = BitmapFactory.decodeFile(path, newOptions)
    } catch (e: OutOfMemoryError) {
        PhoneManagerLog.error(TAG, "decodeFile() out of memory")
    }

    // When reuse succeeded, the result is the slot's cached bitmap itself, so the next decode with
    // the same index overwrites it, and recycleBitmap recycles it; decodeBitmap's recycled check
    // catches the latter case.
    return bmp
}

/**
 * 判断是否需要重用Bitmap, 采样后的像素数小于最大像素数时重用
 *
 * @param options options
 * @return result
 */
private fun ifReuseBitmap(options: BitmapFactory.Options): Boolean {
    val sampleSize = options.inSampleSize
    // Integer division. Example: 1000x800 with sampleSize=2 gives 500*400 = 200,000, which is under
    // 307,200, so the bitmap is reused.
    return options.outHeight / sampleSize * (options.outWidth / sampleSize) < MAX_BITMAP_SIZE
}

/**
 * 重用bitmap缓存释放
 */
fun recycleBitmap() {
    PhoneManagerLog.debug(TAG, "recycleBitmap()")
    // This also recycles any slot bitmap a caller still holds from decodeBitmap, and each cleared
    // slot makes the next decode allocate afresh.
    for (i in reuseBitmapArray.indices) {
        if (reuseBitmapArray[i] != null) {
            val bitmap = reuseBitmapArray[i]!!.get()
            bitmap?.recycle() // 手动回收bitmap
            reuseBitmapArray[i] = null
        }
    }
}
