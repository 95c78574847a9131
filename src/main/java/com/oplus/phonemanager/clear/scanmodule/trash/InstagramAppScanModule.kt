/*
 * Measures one app's cache through an AppScanTarget keyed "app_instagram" and turns the total into
 * a "trash_instagram" notification when it reaches a threshold. getScanOutcome runs the scan,
 * reads the size from PreviewCacheManager, fills the outcome, stores the size in extras and may
 * post the notification at once through showNotification. onNotificationDequeueToSend goes the
 * other way: scanBundle rebuilds the outcome from extras and showNotification posts it. Each
 * notification intent targets the action and package from getClickConfig.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanTarget
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtBegin

class InstagramAppScanModule : AutoScanModule {
	/**
	 * Holds whatever setConfig received, and getConfig returns it unchanged.
	 */
	private var mListener: SingleNotificationConfig? = null
	override fun getCategory(): String = "trash"
	override fun getDefaultGroupName(): String = "trash_instagram"
	override fun getDefaultPriority(): Int = 9

	override fun getScanOutcome(context: Context): ScanOutcome {
		val result = ScanOutcome()
		// When the package is not installed, an empty outcome is returned and needNotify is never
		// set.
		val target = PackageUtils.isPackageInstalled(context, "com.instagram.android")
		if (!target) {
			PhoneManagerLog.error(TAG, "backgroundScan not installed return.")
			return result
		}

		// The "app_instagram" key must match the one passed to PreviewCacheManager below.
		val scanTarget = AppScanTarget(context, "app_instagram")
		// createTasks runs before prepareTasks, and tasks is read only after both have run.
		scanTarget.createTasks()
		scanTarget.prepareTasks()
		val scanners = scanTarget.tasks
		// The size is read only after every scanner has run all its tasks.
		for (scanner in scanners) {
			scanner.runAllTasks()
		}

		val trashSize = PreviewCacheManager.getInstance().getTotalSize("app_instagram")
		PhoneManagerLog.debug(TAG, "trashSize =$trashSize")

		// With the default threshold of 200000000, a total of 250000000 builds the notification
		// and extras, while 150000000 returns the empty outcome.
		return if (isOverNotifyThreshold(trashSize)) {
			result.setNeedNotify(true)
			buildNotification(context, result, trashSize)
			val bundle = Bundle()
			bundle.putLong("size", trashSize)
			result.setExtras(bundle)

			// When posting is not allowed now, the outcome still carries the "size" extra, which
			// scanBundle reads when onNotificationDequeueToSend runs.
			if (canShowNotification(context)) {
				PhoneManagerLog.debug(TAG, "sendNow")
				// Nothing is posted when getClickConfig returns null.
				getClickConfig(context)?.let { showNotification(context, result, it) }
			}
			result
		} else {
			result
		}
	}

	override fun onScanCancelled(context: Context) {
	}

	private fun showNotification(context: Context, result: ScanOutcome, config: ClickConfig) {
		PhoneManagerLog.debug(TAG, "showNotification")
		val intent = Intent()
		intent.action = config.action
		intent.setPackage(config.packageName)
		intent.putExtra("special_entrance_type", 2)
		intent.putExtra("app_name", "app_instagram")
		intent.setPackage(config.packageName)
		// CLEAR_TASK together with NEW_TASK starts the target activity in a fresh task and drops
		// any activities already in it.
		intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
		intent.putExtra("enter_from", "notification")
		intent.putExtra("notification_type", "trash_instagram")
		showScanNotification(context, intent, this, result)
	}

	override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
		val result = scanBundle(context, extras)
		// When the result is null (stored size 0 or less) or the click config is null, nothing is
		// posted and the base call is skipped.
		if (result != null) {
			val config = getClickConfig(context)
			if (config != null) {
				showNotification(context, result, config)
				super.onNotificationDequeueToSend(context, extras)
			}
		}
	}

	override fun scanBundle(
		context: Context,
		bundle: Bundle,
	): BundleScanResult? {
		// A missing key reads as 0, so such extras yield null.
		val size = bundle.getLong("size", 0)
		PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$size")
		if (size <= 0) {
			return null
		}
		val result = BundleScanResult(bundle)
		buildNotification(context, result, size)
		// Outcomes rebuilt from extras have the red point turned off.
		result.setRedPoint(false)
		return result
	}

	private fun buildNotification(context: Context, result: ScanOutcome, size: Long) {
		val title =
			context.getString(R.string.clear_deep_clean_category_title).withEmojiAtBegin(context, "\uD83D\uDDD1")
		result.setTitle(title)
		val unitConverter = UnitConverter(context)
		val formattedSize = unitConverter.getUnitValue(size)
		result.setSummary(context.getString(R.string.notification_instagram_to_clean, formattedSize))
		result.setSize(size)
		result.setNotificationType("trash_instagram")
		result.setNotificationIcon(CommonR.drawable.ic_notification_trash)
	}

	private fun isOverNotifyThreshold(size: Long): Boolean {
		val threshold = getConfigValue("size", 200000000L)
		PhoneManagerLog.debug(TAG, "inNotifySize size=$size, threshold=$threshold")
		return size >= threshold
	}

	override fun getDefaultClickConfig(context: Context): ClickConfig {
		return ClickConfig("oplus.phonemanager.action.TOP_APP_CLEANER", "com.oplus.phonemanager")
	}

	override fun getConfig(): SingleNotificationConfig? = mListener
	override fun setConfig(value: SingleNotificationConfig?) {
		mListener = value
	}

	override fun isEnabled(): Boolean = FeatureOption.isAllExpRegion() && super.isEnabled()

	companion object {
		private const val TAG = "InstagramAppScanModule"
	}
}
