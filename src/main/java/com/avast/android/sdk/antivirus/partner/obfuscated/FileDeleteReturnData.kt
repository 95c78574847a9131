package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 文件删除返回数据
 *
 * @property fileSize 文件大小
 * @property deletedFileList 已删除文件列表
 * @property childFileList 子文件列表
 * @property failFileList 没有删除的文件列表
 */
data class FileDeleteReturnData(
    var fileSize: Long,
    val deletedFileList: ArrayList<String>?,
    val childFileList: ArrayList<StateFile>?,
    val failFileList: Set<String>?
)
