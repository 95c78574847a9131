/*
 * Data class describing one cached file, so equality, hashing and copy cover all twelve
 * constructor values. Only type, name, category, path, size and modification time must be passed;
 * id defaults to 0 and the other five default to null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public data class DocumentCacheInfo(
    /**
     * 缓存id
     */
    val id: Long = 0L,

    /**
     * 缓存类型
     */
    val cacheType: String,

    /**
     * 显示名称
     */
    val displayName: String,

    /**
     * 资源所属目录
     */
    val categoryType: Int,

    /**
     * 缓存文件路径
     */
    val path: String,

    /**
     * 缓存文件MD5
     */
    val fileMd5: String? = null,

    /**
     * 缓存文件的包名
     */
    val pkgName: String? = null,

    /**
     * 缓存文件大小
     */
    val size: Long,

    /**
     * 缓存文件时长
     */
    val duration: Long? = null,

    /**
     * 修改时间
     */
    val modifiedTime: Long,

    /**
     * 扩展字段1
     */
    val data1: String? = null,

    /**
     * 扩展字段2
     */
    val data2: String? = null,
)
