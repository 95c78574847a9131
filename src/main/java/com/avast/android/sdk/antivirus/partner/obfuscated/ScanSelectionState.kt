/*
 * Holds the selection state for one scan type's results. loadType pulls that type's files from
 * SystemResourceScanManager and sums their sizes. setSelected keeps the chosen set and its byte
 * total in step, and buildDeleteTexts turns these figures into confirmation texts. The snapshot,
 * clear and restore methods save the chosen files and switch the files' isSelected flags, and
 * submitToManager writes the list back under the same type. loadType should run first, because
 * scanType and totalSize are only set there.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModel
import android.content.Context
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.systemresource.SystemResourceScanManager
import java.util.concurrent.CopyOnWriteArraySet

class ScanSelectionState : ViewModel() {

    /**
     * Set only by loadType. Values 1 to 5 get a name in getTypeName, and any other value gets an
     * empty string.
     */
    private var scanType = 0
    var totalSize = 0L
    var selectedSize = 0L
    /**
     * A copy-on-write set, so iterating it is not disturbed by adds and removes made at the same
     * time.
     */
    val selectedFiles: MutableSet<ScanFile> = CopyOnWriteArraySet()

    /**
     * 扫描的中间结果
     */
    var scanFiles = ArrayList<ScanFile>()
        private set

    /**
     * 备份选中的[selectedFiles]，用于之后恢复选中
     */
    private val snapshotFiles = ArrayList<ScanFile>()

    /**
     * 选中文件
     */
    fun setSelected(file: ScanFile, isChecked: Boolean) {
        // The contains checks stop double counting: checking a 5 MB file twice adds 5 MB once.
        // Files of type 10000 are never added or removed, so they never count toward selectedSize.
        if (isChecked && !selectedFiles.contains(file) && file.type != 10000) {
            selectedFiles.add(file)
            selectedSize += file.size
        } else if (!isChecked && selectedFiles.contains(file) && file.type != 10000) {
            selectedFiles.remove(file)
            selectedSize -= file.size
        }
    }

    /**
     * 提示文字
     */
    fun buildDeleteTexts(context: Context?): ArrayList<String>? {
        return context?.run {
            val size = selectedFiles.size
            val selectedSizeStr = SizeFormatter.formatSize(context, selectedSize)
            var title: String
            var message: String
            val selectedApp = getString(R.string.clear_white_app_delete)
            // The branches are tried in order. With one file selected, the "one" texts are used
            // even if that file makes up all of totalSize. Two or more files whose sizes add up to
            // totalSize get the "all" texts, and any other selection gets the plural texts.
            when {
                size == 1 -> {
                    title = getString(R.string.app_delete_title_one)
                    message = String.format(
                        getString(R.string.app_delete_message_one),
                        selectedSizeStr
                    )
                }
                // This compares byte totals, not counts. With nothing selected and a totalSize of
                // 0, this branch is still taken.
                selectedSize == totalSize -> {
                    title = getString(R.string.app_delete_title_all)
                    message = String.format(
                        getString(R.string.app_delete_message_all),
                        selectedSizeStr
                    )
                }
                else -> {
                    // size is passed twice: first to pick the plural form, then as the format
                    // argument shown in the text.
                    title = resources.getQuantityString(
                        R.plurals.app_delete_title_few,
                        size,
                        size
                    )
                    message = resources.getQuantityString(
                        R.plurals.app_delete_message_few,
                        size, size, selectedSizeStr
                    )
                }
            }
            // Callers get the texts in a fixed order: title, message, then the app-delete label.
            ArrayList(listOf(title, message, selectedApp))
        }
    }

    /**
     * 扫描项目
     *
     * @return 根据不同扫描项目，类型
     */
    fun getTypeName(context: Context?): String = context?.run {
        when (scanType) {
            1 -> getString(R.string.app_cache_files)
            2 -> getString(R.string.clear_temp_files)
            3 -> getString(R.string.clear_os_trash_info_log)
            4 -> getString(R.string.file_app_data_data_file)
            5 -> getString(R.string.clear_large_file_other)
            else -> ""
        }
    } ?: ""

    fun loadType(type: Int) {
        scanType = type
        // If the manager has no data for this type, only scanType changes. The earlier scanFiles
        // and totalSize stay.
        val result = SystemResourceScanManager.instance.data[type]
        if (result != null) {
            scanFiles.clear()
            scanFiles.addAll(result)
            totalSize = 0L
            // totalSize is summed from scratch, for example sizes 100 and 250 give 350.
            // selectedFiles and selectedSize are left as they are.
            result.forEach { info ->
                totalSize += info.size
            }
        }
    }

    /**
     * 将选中对象放入备份
     */
    fun snapshotSelection() {
        // Copies the current members of selectedFiles, so later changes to the set don't alter the
        // snapshot.
        snapshotFiles.clear()
        snapshotFiles.addAll(selectedFiles)
    }

    /**
     * 清除选中的标志位
     */
    fun clearScanFlags() {
        // Only the isSelected flags on scanFiles change. selectedFiles and selectedSize are not
        // touched.
        scanFiles.forEach { file ->
            if (file.isSelected) {
                file.isSelected = false
            }
        }
    }

    /**
     * 将备份的选中对象恢复
     */
    fun restoreSelection() {
        // Only sets flags on the saved files. Files outside the snapshot keep their current flag,
        // and selectedFiles is not rebuilt.
        snapshotFiles.forEach { file ->
            file.isSelected = true
        }
    }

    /**
     * 提交数据至 manager 统一管理
     */
    fun submitToManager() {
        // Hands the current scanFiles to the manager under the type last given to loadType.
        SystemResourceScanManager.instance.updateData(scanType, scanFiles)
    }
}
