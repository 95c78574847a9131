package com.avast.android.sdk.antivirus.partner.obfuscated

interface FileOperations {
    /**
     * 全量列出文件项列表
     *
     * @see FileItem
     */
    fun getItems(): List<FileItem>

    /**
     * 全量设置文件项列表
     *
     * @see FileItem
     */
    fun setItems(list: List<FileItem>?)

    /**
     * 从列表中移除若干文件（已不存在的文件）
     */
    fun removeFiles(filePathList: List<String>)

    /**
     * 超过 500 条时按每批 500 条分批调用 [removeFiles] 移除
     */
    fun removeFilesInBatches(filePathList: List<String>) {
        // Up to 500 paths go in one call, and an empty list still calls removeFiles once. For
        // example, 1,201 paths give calls of 500, 500 and 201.
        if (filePathList.size <= 500) {
            removeFiles(filePathList)
        } else {
            filePathList.chunked(500).forEach {
                removeFiles(it)
            }
        }
    }

    /**
     * 清空操作
     */
    fun clear()
}
