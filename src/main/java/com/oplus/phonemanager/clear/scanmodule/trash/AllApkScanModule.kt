/*
 * Reports the total size and count of files from ApkFileCategory as a "trash" scan outcome, and is
 * enabled only where FeatureOption.isAllExpRegion holds. scanApkFiles sums the list, builds the
 * notification text through buildNotification and stores size and count in extras. scanBundle
 * later rebuilds the same text from those extras. Whether text is built depends on the "size"
 * config value, which defaults to 0.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkFileCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.withEmojiAtEnd

/**
 * 安装文件扫描模块
 */
class AllApkScanModule : AutoScanModule {
	/**
	 * Holds whatever setConfig received, and getConfig returns it unchanged.
	 */
	private var mListener: SingleNotificationConfig? = null
	override fun getCategory(): String = "trash"
	override fun getDefaultGroupName(): String = "trash_apk"
	override fun getDefaultPriority(): Int = 6

	override fun getScanOutcome(context: Context): ScanOutcome = scanApkFiles(context)

	override fun onScanCancelled(context: Context) {
	}

	/**
	 * Sums the sizes of every file in the list from ApkFileCategory.getFileList. For example, files of 3 and 5 bytes
	 * give size 8 and count 2. An empty list gives 0 and 0.
	 */
	fun scanApkFiles(context: Context): ScanOutcome {
		PhoneManagerLog.debug(TAG, "scan start")
		// Only the first element of the returned pair, the file list, is used.
		val fileList: List<FileWrapper> = ApkFileCategory.getFileList(context, SortHelper.SORT_ORDER_BASIC[0], true).first
		var cleanSize = 0L
		fileList.forEach {
			cleanSize += it.size
		}

		val totalCount = fileList.size
		PhoneManagerLog.debug(TAG, "totalSize =$cleanSize, totalCount =$totalCount")

		val result = buildNotification(context, cleanSize, totalCount)
		val bundle = Bundle()
		bundle.putLong("size", cleanSize)
		bundle.putInt("count", totalCount)
		result.setExtras(bundle)
		// This overrides any flag buildNotification set, so a notification is wanted exactly when
		// the summed size is above 0, whatever the threshold. With the default threshold 0, a size
		// of 0 still gets a title and summary but needNotify false.
		result.setNeedNotify(cleanSize > 0)

		return result
	}

	override fun scanBundle(
		context: Context,
		bundle: Bundle,
	): BundleScanResult {
		// Missing keys read as 0 and 0, which still pass the default threshold of 0.
		val size = bundle.getLong("size")
		val count = bundle.getInt("count")
		PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$size,count=$count")

		return BundleScanResult(bundle).withOutcome(buildNotification(context, size, count))
	}

	private fun buildNotification(context: Context, size: Long, count: Int): ScanOutcome {
		val result = ScanOutcome()
		// Below the threshold the outcome comes back with no title, summary or size. For example,
		// threshold 100 and size 50 give an empty outcome.
		val matchSingle = isOverNotifyThreshold(size)
		if (matchSingle) {
			result.setNeedNotify(true)
			val text = context.resources.getQuantityString(R.plurals.notification_apk_to_clean, count, count)
			result.setTitle(text.withEmojiAtEnd(context, "\uD83E\uDDF9"))
			result.setSummary(context.resources.getString(
				R.string.clear_apk_notification_title_freed_size,
				SizeFormatter.formatSize(context, size)))
			result.setSize(size)
			result.setNotificationType("trash_apk")
			result.setNotificationIcon(CommonR.drawable.ic_notification_apk)
		}
		return result
	}

	private fun isOverNotifyThreshold(size: Long): Boolean {
		val threshold = getConfigValue("size", 0)
		val fmtSize = threshold
		PhoneManagerLog.debug(TAG, "inNotifySize size=$size, threshold=$fmtSize")
		return size >= threshold
	}

	override fun getConfig(): SingleNotificationConfig? = mListener
	override fun setConfig(value: SingleNotificationConfig?) {
		mListener = value
	}

	/**
	 * Both the region check and the base class check must pass.
	 */
	override fun isEnabled(): Boolean = FeatureOption.isAllExpRegion() && super.isEnabled()

	companion object {
		private const val TAG = "AllApkScanModule"
	}
}
