package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.os.DupFileGroupInfo
import com.oplus.os.DupFileInfo
import java.io.File

/**
 * A group of files with the same content: all but one of them can go, which is the space that
 * deduplicating the group saves.
 */
class DuplicateFileInfo : CleanableItem() {
    var groupId: Int = 0
    var singleFileSize: Long = 0
    var minLastModified: Long = 0
    val fileList: ArrayList<FileDedupInfo> = ArrayList()

    val id: Int
        get() = groupId

    val childCount: Int
        get() = fileList.size

    override val size: Long
        get() = singleFileSize * (fileList.size - 1).coerceAtLeast(0)

    override val time: Long
        get() = minLastModified

    override fun getLabel(): String = fileList.firstOrNull()?.let { File(it.path).name } ?: ""

    override fun getSizeBytes(): Long = size

    /** The files that deduplicating the group removes. */
    fun count(): Int = (fileList.size - 1).coerceAtLeast(0)

    fun toDupFileGroupInfo(): DupFileGroupInfo {
        val info = DupFileGroupInfo()
        info.groupId = groupId
        info.signalFileSize = singleFileSize
        fileList.forEach { file ->
            info.fileList.add(DupFileInfo().apply {
                path = file.path
                fileSize = file.fileSize
                isDup = file.isDup
            })
        }
        return info
    }
}
