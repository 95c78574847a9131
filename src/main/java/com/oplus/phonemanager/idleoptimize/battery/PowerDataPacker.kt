/*
 * Builds the data for a battery card widget. onPack fills a DSLCoder with a battery-level line
 * chart, the current charge, a charge-state or estimated-time line and four app slots for the
 * largest power users. It binds a RemoteServiceClient to read the remaining-use time, then asks
 * PowerDataPackerHelper for power data, passing itself as the BindServiceListener. After that it
 * blocks on a CountDownLatch. onBind runs getTopPowerSippers on TaskExecutor, which fills
 * topPowerSippers and counts the latch down, while onRelease counts it down on a bind error, so
 * onPack continues once either has run. App icons are saved as files and handed to the card as
 * content URIs.
 */
package com.oplus.phonemanager.idleoptimize.battery

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.BatteryManager
import android.view.View
import androidx.core.content.ContextCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.BindServiceListener
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryLevelRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PowerSipperItem
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteServiceClient
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialPackages
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemUserChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.saveDrawableForProvider
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.smartenginehelper.dsl.DSLCoder
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

/**
 * Acts both as the card's data pack and as the listener for the power-data service connection, so
 * the connection callbacks share topPowerSippers and latch with onPack.
 */
class PowerDataPacker(private val context: Context) : BaseDataPack(), BindServiceListener {

    /**
     * A capacity of -1 means the charge is unknown: onPack shows "--" and skips overwriting the
     * last chart point whenever capacity is below zero.
     */
    data class PowerInfo(
        val capacity: Int = -1,
        val status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING
    )

    /**
     * Written on the TaskExecutor thread in getTopPowerSippers and read by onPack only after
     * latch.await(), so the list is complete before the app slots are built.
     */
    private val topPowerSippers = ArrayList<PowerSipperItem>()
    /**
     * Recreated on each onPack with a count of one. Whichever of getTopPowerSippers or onRelease
     * runs first releases the waiting onPack; a later countDown on a zero latch has no effect.
     */
    private var latch: CountDownLatch? = null

    private var powerService: RemoteServiceClient? = null
    /**
     * Matches digit-only strings; isNumeric uses it to tell a numeric middle segment in
     * "pkg_3_name" apart from a package name.
     */
    private val numberPattern = Pattern.compile("[0-9]*")
    private var bound = false

    private fun getTopPowerSippers(context: Context) {
        // Sippers are fetched only for the system user on devices without the new feature;
        // otherwise the list keeps whatever it already held, and it is empty on a fresh packer.
        if (!OptimizeDataHelper.isNewFeatureSupported(context) && SystemUserChecker.isSystemUser(context)
        ) {
            topPowerSippers.clear()
            topPowerSippers.addAll(helper.getTopPowerSippers(4))
        }
        PhoneManagerLog.debug(TAG, "[getTopPowerSippers]:finish  size = ${topPowerSippers.size}")
        // Counted down on both paths so onPack never waits on the skipped branch.
        latch?.countDown()
    }

    private val helper = PowerDataPackerHelper.instance

    private fun bindPowerService(): Boolean {
        // The client is stored in powerService before bind so that getLeftUseTime and
        // unbindPowerService can reach it later; the bind result is only logged.
        val bindSuccess = RemoteServiceClient(context).also { powerService = it }.bind(null)
        PhoneManagerLog.debug(TAG, "[bindPowerService]:bindSuccess = $bindSuccess")
        return bindSuccess
    }

    private fun unbindPowerService() {
        powerService?.unbind()
    }

    /**
     * Slots are numbered 1 to 4 in the card layout, so callers pass index + 1 when looping from
     * zero.
     */
    private fun getIconViewId(index: Int): String = "iv_power_app_$index"

    private fun getTextViewId(index: Int): String = "tv_power_app_$index"

    /*
     * when type is "pkg", old application info is in format "pkg_packageName",
     * texture is in format "pkg_textureIndex_packageName"
     */
    fun getApplicationIcon2(pkgName: String?): String {
        // A null name skips parsing and falls through to the default icon URI.
        if (pkgName != null) {
            try {
                // Names shorter than three characters make substring throw, which lands in the
                // catch and returns the default icon.
                val type = pkgName.substring(0, 3)
                var value = ""

                // Works out value, the package name. For "pkg_com.a.b" the split has two parts, so
                // value = substring(4) = "com.a.b". For "pkg_2_com.a.b" the middle part "2" is
                // numeric, so value starts at "com.a.b". For "pkg_com.a_b" the parts are "pkg",
                // "com.a" and "b"; "com.a" is not numeric, so value is "com.a_b", which keeps the
                // underscore. A name with no underscore leaves value empty.
                if (pkgName.contains("_")) {
                    val component = pkgName.split("_")
                    if (component.size >= 3) {
                        value =
                            if (isNumeric(component[1])) {
                                pkgName.substring(pkgName.indexOf(component[2]), pkgName.length)
                            } else {
                                pkgName.substring(pkgName.indexOf(component[1]), pkgName.length)
                            }
                    } else {
                        value = pkgName.substring(4)
                    }
                }

                PhoneManagerLog.debug(TAG, "type = $type, value = $value")

                // Any prefix other than "pkg" gets the shared multi-user icon, whatever follows
                // it.
                if ("pkg" != type) {
                    val drawable = context.resources.getDrawable(R.drawable.ic_multi_user)
                    drawable.saveDrawableForProvider(
                        context, "image", "iv_app_user",
                        SpecialPackages.PACKAGE_NAMES
                    )
                    return "content://com.oplus.phonemanager.files/image/iv_app_user"
                }

                val id = "iv_app_$value"
                var icon : Drawable? = null

                // WIFI, PHONE and BLUETOOTH are matched case-insensitively to built-in settings
                // icons; any other value is looked up as an installed package, and a missing
                // package throws into the catch.
                when {
                    "WIFI".equals(value, ignoreCase = true) -> {
                        icon = ContextCompat.getDrawable(context,R.drawable.ic_settings_wifi)
                    }

                    "PHONE".equals(value, ignoreCase = true) -> {
                        icon = ContextCompat.getDrawable(context,R.drawable.ic_settings_voice_calls)
                    }

                    "BLUETOOTH".equals(value, ignoreCase = true) -> {
                        icon = ContextCompat.getDrawable(context,R.drawable.ic_settings_bluetooth)
                    }

                    else -> {
                        val pm: PackageManager = context.packageManager
                        val info = pm.getApplicationInfo(value, 0)
                        icon = info.loadIcon(pm)
                    }
                }

                // If the drawable lookup returns null, no file is written, but the URI for id is
                // still returned.
                icon?.let {
                    it.saveDrawableForProvider(
                        context = context,
                        dirName = "image",
                        fileName = id,
                        packageNames = SpecialPackages.PACKAGE_NAMES
                    )
                }

                return "content://com.oplus.phonemanager.files/image/$id"
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, e.toString())
                PhoneManagerLog.error(
                    TAG,
                    "getApplicationIcon() Exception packageName: " + StringUtils.sanitize(
                        pkgName
                    )
                )
                ClearStatistics.recordFailure(context, StringUtils.sanitize(pkgName))
                val drawable = context.resources.getDrawable(R.drawable.ic_power_app_default)
                drawable.saveDrawableForProvider(
                    context, "image", "iv_app_default",
                    SpecialPackages.PACKAGE_NAMES
                )
                return "content://com.oplus.phonemanager.files/image/iv_app_default"
            }
        }
        return "content://com.oplus.phonemanager.files/image/iv_app_default"
    }

    override fun onRefresh(context: Context) {
    }

    override fun onBind(context: Context) {
        PhoneManagerLog.debug(TAG, "onServiceConnected() ${Thread.currentThread()}")
        // The callback only schedules the sipper load on TaskExecutor; onPack stays blocked until
        // that task counts the latch down.
        TaskExecutor.executeDeprecated {
            getTopPowerSippers(context)
        }
    }

    override fun onUnbind(context: Context) {
        PhoneManagerLog.debug(TAG, "onServiceDisconnected()")
        // Marks the connection as gone and tells the shared helper, so later calls through the
        // helper see the service as disconnected.
        bound = false
        helper.setServiceConnected(false)
    }

    override fun onRelease(context: Context) {
        PhoneManagerLog.debug(TAG, "onBindBatteryServiceError()")
        // Releases onPack when binding fails, so it goes on with whatever topPowerSippers already
        // holds.
        latch?.countDown()
    }

    /**
     * The empty string is rejected here because the pattern "[0-9]*" would otherwise match it.
     */
    private fun isNumeric(str: String?): Boolean = if (str?.isNotEmpty() == true) {
        numberPattern.matcher(str).matches()
    } else {
        false
    }

    override fun onPack(coder: DSLCoder): Boolean {
        PhoneManagerLog.debug(TAG, "onPack")
        bindPowerService()
        val info = BatteryDatabaseUtil.getBatteryStatus(context)

        // The latch must exist before helper.getPowerData runs, since the callbacks it leads to
        // count it down.
        latch = CountDownLatch(1)

        val levelMap = LinkedHashMap<String, BatteryLevelRecord>()
        // Levels are loaded only for the system user. The loader returns the entry count, and zero
        // leaves the chart list empty.
        val size: Int =
            if (SystemUserChecker.isSystemUser(context)) {
                PhoneManagerLog.debug(TAG, "is system user")
                if (OptimizeDataHelper.isNewFeatureSupported(context)) {
                    BatteryDatabaseUtil.loadBatteryLevelsV(context, levelMap)
                } else {
                    BatteryDatabaseUtil.loadBatteryLevels(context, levelMap)
                }
            } else {
                0
            }
        PhoneManagerLog.debug(TAG, "levelMap size = $size")

        val relativeArray = JSONArray()
        if (size <= 0) {
            PhoneManagerLog.debug(TAG, "data get from database size <= 0")
        } else {
            var index = 1
            for ((key, value) in levelMap) {
                val relativeObject = JSONObject()
                relativeObject.put("time", key)
                relativeObject.put("level", value.level)

                // index is compared before it is incremented, so only the last entry gets the live
                // capacity. With three entries, the third sees 3 == 3 and its stored level is
                // replaced by info.capacity when that is at least 0.
                if (index++ == levelMap.size && info.capacity >= 0) {
                    relativeObject.put("level", info.capacity)
                }
                relativeObject.put("status", value.status)
                relativeObject.put("yLabel", value.yLabel)
                PhoneManagerLog.debug(TAG, "levelMap[$key] = $value")

                relativeArray.put(relativeObject)
            }
        }

        coder.setCustomData("power_line_chart", "list", relativeArray)
        coder.setCustomData(
            "power_card_title",
            "placeholder",
            "@drawable/ic_power_card_app_null"
        )


        // Sent as the strings "true" and "false", not as a boolean.
        coder.setCustomData("power_line_chart", "isSupportCardOS15",
            if (OptimizeDataHelper.isNewFeatureSupported(context)) "true" else "false")


        if (OptimizeDataHelper.isNewFeatureSupported(context)) {
            if (info.capacity >= 0) {
                coder.setTextViewText("power_card_title", "${info.capacity}%")
            } else {
                coder.setTextViewText("power_card_title", "--")
            }
        }
        helper.getPowerData(context, this)


        // Blocks the packing thread without a timeout until getTopPowerSippers or onRelease counts
        // down.
        latch?.await()

        val leftUseTime = getLeftUseTime()

        // Only new-feature devices get the current-power field and the status line; older ones
        // hide advice_text instead.
        if (OptimizeDataHelper.isNewFeatureSupported(context)) {
            PhoneManagerLog.debug(TAG, "[onPack]:leftUseTime = $leftUseTime")
            coder.setCustomData(
                "battery_title_layout",
                "currentPower",
                info.capacity
            )
            setPowerStatus(info, coder, leftUseTime)
        } else {
            coder.setVisibility(
                "advice_text",
                View.GONE
            )
        }

        setPowerConsumeApps(topPowerSippers, coder)
        unbindPowerService()
        return true
    }

    private fun setPowerConsumeApps(sipperList: ArrayList<PowerSipperItem>, dslCoder: DSLCoder) {
        val iconIds = arrayListOf<String>()
        val textIds = arrayListOf<String>()
        // With no sippers, all four slots show the placeholder icon and "--" rather than being
        // hidden.
        if (sipperList.size <= 0) {
            PhoneManagerLog.warn("setPowerConsumeApps,PowerConsumeApps is empty")
            for (i in 1 until 5) {
                iconIds.add(getIconViewId(i))
                textIds.add(getTextViewId(i))
                dslCoder.setImageViewResource(iconIds[i - 1], R.drawable.ic_power_card_app_null)
                dslCoder.setVisibility(iconIds[i - 1], View.VISIBLE)
                dslCoder.setVisibility(textIds[i - 1], View.VISIBLE)
                dslCoder.setTextViewText(textIds[i - 1], "--")
            }
        } else {
            // At most four entries are shown; extra ones are ignored and a warning is logged.
            val limit = if (sipperList.size > 4) {
                PhoneManagerLog.warn("setPowerConsumeApps,sipperList size should be 4 ")
                4
            } else
                sipperList.size
            for (i in 0 until 4) {
                if (i < limit) {
                    val sipper = sipperList[i]
                    PhoneManagerLog.debugFormat("PowerDataPacker", "sipper[%s = ${sipper.power}",  sipper.packageName, 1)
                    val icon2 =
                        getApplicationIcon2(sipper.packageName) // use iv_app_$packageName as Id
                    iconIds.add(getIconViewId(i + 1))
                    textIds.add(getTextViewId(i + 1))
                    // 8 is View.GONE. Each shown slot is set to GONE before its image is set and
                    // then made VISIBLE again.
                    dslCoder.setVisibility(iconIds[i], 8)
                    dslCoder.setVisibility(textIds[i], 8)
                    dslCoder.setImageViewResource(iconIds[i], icon2)
                    dslCoder.setVisibility(iconIds[i], View.VISIBLE)
                    dslCoder.setVisibility(textIds[i], View.VISIBLE)
                    // One decimal place, with the sign from NumberFormatUtils, so a power of
                    // 12.345 is shown as "12.3" followed by the percent sign.
                    val power = String.format ("%.1f", sipper.power)
                    dslCoder.setTextViewText(
                        textIds[i],
                        power + NumberFormatUtils.getPercentSign(context)
                    )
                } else {
                    // Slots past the number of sippers are hidden. With two sippers, slots 3 and 4
                    // become GONE.
                    val icon = getIconViewId(i + 1)
                    val text = getTextViewId(i + 1)
                    dslCoder.setVisibility(icon, View.GONE)
                    dslCoder.setVisibility(text, View.GONE)
                    PhoneManagerLog.debug(TAG, "$icon and $text are set invisible")
                }
            }
        }
    }


    /**
     * The service is unbound before leftUseTime is read. Without a service the result is -1,
     * which callers treat as unknown.
     */
    private fun getLeftUseTime(): Long {
        powerService?.unbind()
        return powerService?.leftUseTime ?: -1
    }

    private fun setPowerStatus(
        powerInfo: PowerInfo,
        coder: DSLCoder,
        leftUseTime: Long
    ) {
        PhoneManagerLog.debug(TAG, "[setPowerStatus]:status = ${powerInfo.status}")
        // Charging and full show the same completed icon and differ only in the text. Any other
        // status clears the text and hides the icon.
        when (powerInfo.status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> {
                val chargingString =
                    context.resources.getString(R.string.optimize_card_charging)
                coder.setTextViewText("power_card_status", chargingString)
                coder.setCustomData(
                    "battery_title_layout",
                    "powerStateText",
                    chargingString
                )
                coder.setVisibility(
                    "power_card_status_icon",
                    View.VISIBLE
                )
                coder.setCustomData(
                    "power_card_status_icon",
                    "src",
                    "@drawable/card_charging_completed_icon"
                )
            }
            BatteryManager.BATTERY_STATUS_FULL -> {
                val fullString =
                    context.resources.getString(R.string.optimize_card_charging_completed)
                coder.setTextViewText("power_card_status", fullString)
                coder.setCustomData("battery_title_layout", "powerStateText", fullString)
                coder.setVisibility(
                    "power_card_status_icon",
                    View.VISIBLE
                )
                coder.setCustomData(
                    "power_card_status_icon",
                    "src",
                    "@drawable/card_charging_completed_icon"
                )
            }
            else -> {
                coder.setVisibility(
                    "power_card_status_icon",
                    View.INVISIBLE
                )
                coder.setTextViewText("power_card_status", " ")
                // The time estimate is shown only when isMaliciousUnused is true. A negative
                // leftUseTime is read once more from the service, and nothing is shown if it is
                // still negative.
                if (OptimizeDataHelper.isMaliciousUnused(context)) {
                    val time = if (leftUseTime < 0) getLeftUseTime() else leftUseTime
                    if (time >= 0) {
                        setLeftUseTime(time, coder)
                    }
                }
            }
        }
    }

    private fun setLeftUseTime(t: Long, coder: DSLCoder) {
        val leftUseString: String =
            if (t > 60) {
                val h = t / 60
                // The quantity drives plural selection, and the formatted number fills the
                // placeholder.
                context.resources.getQuantityString(
                    R.plurals.optimize_card_hour,
                    h.toInt(),
                    NumberFormatUtils.formatLong(h)
                )
            } else {
                context.resources.getQuantityString(
                    R.plurals.optimize_card_minute,
                    t.toInt(),
                    NumberFormatUtils.formatLong(t)
                )
            }
        val leftUseTimeText =
            context.resources.getString(R.string.optimize_card_use_estimates, leftUseString)

        coder.setTextViewText("power_card_status", leftUseTimeText)
        if (t >= 0) {
            coder.setCustomData("battery_title_layout", "leftUseTimeText", leftUseTimeText)
        }
        // Any estimate shown here replaces the hidden status icon with the left-use-time icon.
        coder.setVisibility("power_card_status_icon", View.VISIBLE)
        coder.setCustomData(
            "power_card_status_icon",
            "src",
            "@drawable/card_left_use_time"
        )
    }

    companion object {
        private const val TAG = "PowerDataPacker"
    }
}
