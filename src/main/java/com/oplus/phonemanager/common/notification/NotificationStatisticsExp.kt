/*
 * Reports notification statistics for check-ups and pushes to StatisticsReporter and keeps
 * per-push click counters in NotificationRecorder. Up to three lazily created instances exist,
 * each fixed to its own scanFrom value, which every event from that instance carries. A check-up
 * starts with onCheckUpStart, which stamps checkUpId with the current time, sets checking and
 * clears the scanned push list. addScannedPushId calls follow, and onCheckUpOver ends the run by
 * reporting the collected ids. Each public reporting method does nothing unless
 * FeatureOption.isAllExpRegion() is true.
 */
package com.oplus.phonemanager.common.notification

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.oplus.phonemanager.common.feature.FeatureOption
import java.util.Collections

private const val CLASS_NAME: String = "NotificationStatisticsExp"

class NotificationStatisticsExp private constructor() {

    /**
     * 用来表示某次进行应用检查的时候产生的唯一checkUpId，此checkUpId通过当下时间产生
     */
    private var checkUpId = 0L
    /**
     * 记录当前checkUp是否为通知而进行的扫描
     * 注意，此属性不参与统计，checkUp是通过checkUpId进行统计
     */
    private var isScanForNotification = false
    /**
     * checkUp是否正在进行，在当checkUp开始之后则设置为true，当前checkUp结束之后则设置为false
     */
    private var checking = false
    /**
     * checkUp过程中扫描到的所有推送类型ID
     */
    private val scannedPushIdList = lazy { Collections.synchronizedList(mutableListOf<String>()) }

    /**
     * 扫描来源
     */
    private var scanFrom = 0

    /**
     * Both getters return the same millisecond timestamp; DelayNotificationWorker compares it with
     * a job's enqueue time.
     */
    fun getCheckUpId() = checkUpId
    fun getCheckUpIdAsLong()= checkUpId
    fun isChecking() = checking
    /**
     * The synchronized list is created on first use and shared by every caller of this instance.
     */
    private fun getScannedPushIds() = scannedPushIdList.value

    companion object {
        /**
         * The fields are volatile so the unlocked first read in each factory sees a fully built
         * object.
         */
        @Volatile
        private var firstInstance: NotificationStatisticsExp? = null

        @Volatile
        private var secondInstance: NotificationStatisticsExp? = null

        @Volatile
        private var thirdInstance: NotificationStatisticsExp? = null

        /**
         * Java-callable alias that always returns the first instance.
         */
        @JvmStatic
        fun getInstance() = getOrCreateFirstInstance()

        /**
         * Double-checked locking: once the instance exists the lock is skipped, and the second
         * null check inside the lock stops two threads from each creating one. All three factories
         * lock on the same class object.
         */
        fun getOrCreateFirstInstance(): NotificationStatisticsExp {
            return firstInstance ?: synchronized(NotificationStatisticsExp::class.java) {
                firstInstance ?: NotificationStatisticsExp(1).also { firstInstance = it }
            }
        }

        fun getOrCreateSecondInstance(): NotificationStatisticsExp {
            return secondInstance ?: synchronized(NotificationStatisticsExp::class.java) {
                // The second instance carries scanFrom 3, while the third carries 2.
                secondInstance ?: NotificationStatisticsExp(3).also { secondInstance = it }
            }
        }

        fun getOrCreateThirdInstance(): NotificationStatisticsExp {
            return thirdInstance ?: synchronized(NotificationStatisticsExp::class.java) {
                thirdInstance ?: NotificationStatisticsExp(2).also { thirdInstance = it }
            }
        }
    }

    /**
     * Only the companion factories call this, so scanFrom stays fixed for the life of each
     * instance.
     */
    private constructor(scanFrom: Int) : this() {
        this.scanFrom= scanFrom
    }

    /**
     * When this is false, every reporting and bookkeeping method returns at once, addScannedPushId
     * included.
     */
    private fun isFeatureEnabled(): Boolean {
        return FeatureOption.isAllExpRegion()
    }

    fun onCheckUpStart(context: Context, isScanForNotification: Boolean) {
        if (!isFeatureEnabled()) return
        // Because the id is the start time in milliseconds, later check-ups get larger ids as long
        // as the clock does not go back, and the worker's stale-job test depends on that.
        this.checkUpId = System.currentTimeMillis()
        checking = true
        // Clearing here limits the list reported by onCheckUpOver to ids added since this start.
        getScannedPushIds().clear()
        this.isScanForNotification = isScanForNotification
        val map = mapOf("check_up_id" to checkUpId.toString(),
            "scan_from" to scanFrom.toString())
        PhoneManagerLog.debug(CLASS_NAME, "onCheckUpStart map=$map")
        StatisticsReporter.reportCustomEvent(
            context, "20092", "check_up_start", map,
        )
    }

    fun onCheckUpOver(context: Context) {
        if (!isFeatureEnabled()) return
        // checkUpId is kept after the check-up ends, so onPushDeliver and
        // onPushDeliverSuccessfulNow still tag events with the last one.
        checking = false
        // push_id is the list's toString form, for example "[a, b]", or "[]" when nothing was
        // added.
        val map = mapOf(
            "check_up_id" to checkUpId.toString(),
            "push_id" to getScannedPushIds().toString(),
            "scan_from" to scanFrom.toString()
        )
        PhoneManagerLog.debug(CLASS_NAME, "onCheckUpOver map=$map")
        StatisticsReporter.reportCustomEvent(
            context, "20092", "check_up_over", map
        )
    }

    fun onPushClick(context: Context, checkUpIdStr: String, pushId: String, copyWritingGroupId: String, scanFrom: Int) {
        if (!isFeatureEnabled()) return
        // strategySuccess is read before the counters are reset, so it reflects the state before
        // this click.
        val strategySuccess = NotificationRecorder.getInstance().isNotClickedStrategyEffective(context, pushId)
        // When isOnePBrand() is false, the config is read first and then the not-clicked count and
        // display time are reset to 0. Otherwise no config is read, and push_put_off_days becomes
        // the string "null".
        val noClicksConfig = if (!FeatureOption.isOnePBrand()) {
            getNoClicksConfig(context, pushId).also {
                // 有点击了通知，清空通知未点击的次数，以及更改通知显示的时间
                NotificationRecorder.getInstance().setNotifyNotClickedCount(context, pushId, 0)
                NotificationRecorder.getInstance().setNotificationDisplayTime(context, pushId, 0)
            }
        } else null
        val map = mapOf(
            "check_up_id" to checkUpIdStr,
            "push_id" to pushId,
            "push_text_id" to copyWritingGroupId.ifEmpty { "default" },
            "push_put_off_days" to noClicksConfig?.getPutOffDays().toString(),
            "push_feedback_strategy_success" to strategySuccess.toString(),
            "scan_from" to scanFrom.toString()
        )
        PhoneManagerLog.debug(CLASS_NAME, "[onPushClick]: map = $map")
        StatisticsReporter.reportCustomEvent(
            context, "20092", "push_click", map,
        )
    }

    /**
     * Changes no counters and tags the event with this instance's current checkUpId and scanFrom.
     */
    fun onPushDeliver(context: Context, pushId: String, groupID: String) {
        if (!isFeatureEnabled()) return
        val noClicksConfig = if (!FeatureOption.isOnePBrand()) {
            getNoClicksConfig(context, pushId)
        } else null
        val map = mapOf(
            "check_up_id" to checkUpId.toString(),
            "push_id" to pushId,
            "push_text_id" to groupID.ifEmpty { "default" },
            "push_put_off_days" to noClicksConfig?.getPutOffDays().toString(),
            "push_feedback_strategy_success" to NotificationRecorder.getInstance().isNotClickedStrategyEffective(
                context,
                pushId
            ).toString(),
            "scan_from" to scanFrom.toString()
        )
        PhoneManagerLog.debug(CLASS_NAME, "[onPushDeliver]: map = $map")
        StatisticsReporter.reportCustomEvent(
            context, "20092", "push_deliver", map,
        )
    }

    fun onPushDeliverSuccessfulNow(context: Context, pushId: String, groupID: String) {
        // Passes this instance's current checkUpId and scanFrom in place of values supplied by the
        // caller.
        onPushDeliverSuccessful(context, checkUpId.toString(), pushId, groupID, scanFrom)
    }

    fun onPushDeliverSuccessful(context: Context, checkUpIdStr: String, pushId: String, groupID: String, scanFrom: Int) {
        if (!isFeatureEnabled()) return
        // As in onPushClick, the strategy result is read before the counters below are changed.
        val strategySuccess = NotificationRecorder.getInstance().isNotClickedStrategyEffective(context, pushId)
        val noClicksConfig = if (!FeatureOption.isOnePBrand()) {
            // Each successful send stamps the display time with now and adds 1 to the not-clicked
            // count; a later onPushClick resets both to 0.
            getNoClicksConfig(context, pushId).also {
                // 通知成功发出，这里把通知显示的时间更新
                NotificationRecorder.getInstance().setNotificationDisplayTime(context, pushId, System.currentTimeMillis())
                NotificationRecorder.getInstance().incrementNotifyNotClickedCount(context, pushId, 1)
            }
        } else null
        val map = mapOf(
            "check_up_id" to checkUpIdStr,
            "push_id" to pushId,
            "push_text_id" to groupID.ifEmpty { "default" },
            "push_put_off_days" to noClicksConfig?.getPutOffDays().toString(),
            "push_feedback_strategy_success" to strategySuccess.toString(),
            "scan_from" to scanFrom.toString()
        )
        PhoneManagerLog.debug(CLASS_NAME, "[onPushDeliverSuccessful]: map = $map")
        StatisticsReporter.reportCustomEvent(
            context, "20092", "push_deliver_successful", map
        )
    }

    /**
     * Duplicates are kept, and the synchronized list keeps concurrent adds from interleaving.
     */
    fun addScannedPushId(pushId: String) {
        if (!isFeatureEnabled()) return
        getScannedPushIds().add(pushId)
    }

}
