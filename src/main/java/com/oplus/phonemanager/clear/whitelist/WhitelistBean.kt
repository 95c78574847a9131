package com.oplus.phonemanager.clear.whitelist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @param id 当前白名单唯一ID
 * @param relativePath 白名单路径
 * @param fileType 文件类型（0 为文件，1 为文件夹）
 * @param pathType 路径类型（1 为 storage/emulated/0/Android/data/packageName，2 为
 * /storage/emulated/0/，3 为数据目录，data/data，具体地址换成相对路径）
 * @param packageName 当前应用包名
 * @param appName 当前应用名称
 * @param minAppVersion 应用最小版本
 * @param maxAppVersion 应用最大版本
 * @param desc 描述
 */
@Keep
data class WhitelistBean(
    val id: Int,
    @SerializedName("relative_path")
    val relativePath: String,
    @SerializedName("file_type")
    val fileType: Int,
    @SerializedName("path_type")
    val pathType: Int,
    @SerializedName("package_name")
    var packageName: String? = null,
    @SerializedName("app_name")
    var appName: String? = null,
    @SerializedName("min_app_version")
    var minAppVersion: Long = 0,
    @SerializedName("max_app_version")
    var maxAppVersion: Long = 0,
    @SerializedName("desc")
    var desc: String? = null
) {
    /**
     * The match rule of this entry; a number outside the documented ones gives Unknown.
     */
    fun toWhiteRule(): WhiteRule {
        return WhiteRule(
            id,
            relativePath,
            FileType.values().firstOrNull { it.intVal == fileType } ?: FileType.Unknown,
            PathType.values().firstOrNull { it.intVal == pathType } ?: PathType.Unknown,
            packageName,
            minAppVersion,
            maxAppVersion,
        )
    }
}
