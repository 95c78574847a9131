/*
 * Turns the large files listed by LargeFileCategory into a "trash_large_file" notification once
 * their total size reaches a threshold, and is enabled only where FeatureOption.isAllExpRegion
 * holds. getScanOutcome stores count and size in extras, and scanBundle later rebuilds the same
 * title and summary from them through buildNotification.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.LargeFileCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.withEmojiAtEnd

/**
 * 大文件扫描模块
 */
class LargeFileScanModule : AutoScanModule {
	private var mListener: SingleNotificationConfig? = null
	override fun getCategory(): String = "trash"
	override fun getDefaultGroupName(): String = "trash_large_file"
	override fun getDefaultPriority(): Int = 8

	override fun getScanOutcome(context: Context): ScanOutcome {
		// The pair's first value is the file list, used for the count, and its second is the total
		// size compared against the threshold.
		val result = LargeFileCategory.getFileList(context)
		val cleanSize = result.second
		// The threshold defaults to 1024 * 1024 * 1024 = 1073741824 when the config has no "size"
		// value, and fmtSize holds this number unformatted.
		val fmtSize = getConfigValue("size", 1024L * 1024L * 1024L)
		val scanResult = ScanOutcome()
		PhoneManagerLog.debug("LargeFileScanModule", "backgroundScan size=$cleanSize, threshold=$fmtSize")
		// For example, 3 files totalling 2000000000 pass and give a title for 3 files, while
		// 900000000 returns a fresh outcome with no flag or text set.
		if (cleanSize < fmtSize) {
			return scanResult
		}
		val size = result.first.size
		scanResult.setNeedNotify(true)
		buildNotification(context, scanResult, size, cleanSize)
		val bundle = Bundle()
		bundle.putInt("count", size)
		bundle.putLong("size", cleanSize)
		scanResult.setExtras(bundle)
		return scanResult
	}

	override fun onScanCancelled(context: Context) {
	}

	override fun scanBundle(
		context: Context,
		bundle: Bundle,
	): BundleScanResult? {
		val count = bundle.getInt("count", 0)
		val size = bundle.getLong("size", 0)
		PhoneManagerLog.debug("LargeFileScanModule", "extractResultFromNotificationExtras count=$count, size=$size")
		// Both extras must be positive, and a missing key reads as 0 and gives null.
		if (count <= 0 || size <= 0) {
			return null
		}
		return BundleScanResult(bundle).apply {
			buildNotification(context, this, count, size)
		}
	}

	private fun buildNotification(
		context: Context,
		result: ScanOutcome,
		count: Int,
		size: Long,
	) {
		// count chooses the plural form and also fills in the number in the text.
		val countStr = context.resources.getQuantityString(R.plurals.notification_large_files_to_clean, count, count)
		result.setTitle(countStr.withEmojiAtEnd(context, "\uD83E\uDDFC"))
		result.setSummary(context.getString(R.string.clear_apk_notification_title_freed_size,
			UnitConverter(context).getUnitValue(size)))
		result.setSize(size)
		result.setNotificationType("trash_large_file")
		result.setNotificationIcon(CommonR.drawable.ic_notification_large_file)
	}

	override fun getDefaultClickConfig(context: Context): ClickConfig {
		return ClickConfig("oplus.intent.action.LARGE_FILE_CLEAR_ACTIVITY", "com.oplus.phonemanager")
	}

	override fun getConfig(): SingleNotificationConfig? = mListener
	override fun setConfig(value: SingleNotificationConfig?) {
		mListener = value
	}

	override fun isEnabled(): Boolean = FeatureOption.isAllExpRegion() && super.isEnabled()
}
