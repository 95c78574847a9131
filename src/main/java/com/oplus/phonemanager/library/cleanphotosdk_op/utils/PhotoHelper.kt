/*
 * Decides whether a path names an image: the media library's type lookup is tried first, then a
 * small set of extra extensions. Paths for which the lookup finds no type are logged with a masked
 * path and rejected.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.media.MediaFile
import java.util.Locale
import org.apache.commons.io.FilenameUtils

private const val TAG = "PhotoHelper"
// FilenameUtils.getExtension 返回的扩展名不带点
private val ADDITIONAL_IMG_TYPE = setOf("glb")
/**
 * 是否是图片类型
 *
 * @param filePath 图片路径
 * @return 是图片类型返回true, 否则返回false
 */
fun isPhoto(filePath: String): Boolean {
    val fileType: MediaFile.MediaFileType? = MediaFile.getFileType(filePath)
    return if (fileType == null) {
        PhoneManagerLog.error(
                TAG,
                "isPhoto() not get type from: ${StringUtils.maskPath(filePath)}"
        )
        false
    } else MediaFile.isImageFileType(fileType.fileType) || isPhotoByExtension(filePath)
}

/**
 * 是否是额外支持的图片类型
 *
 * @param filename 图片路径
 * @return 扩展名属于额外支持的图片类型返回true, 否则返回false
 */
private fun isPhotoByExtension(filename: String): Boolean {
    return ADDITIONAL_IMG_TYPE.contains(
            FilenameUtils.getExtension(filename).lowercase(Locale.getDefault())
    )
}
