/*
 * Keeps a single shared handle to a remote power-statistics client. getPowerData creates the
 * client on first use and binds it once. It reports success through the listener's onBind and
 * failure through onRelease, and later calls skip binding while serviceConnected is true.
 * getTopPowerSippers reads the client's bundle of entries and skips hidden packages and values
 * below 0.1. It then sorts the rest by descending power and cuts the list to the requested count.
 */
package com.oplus.phonemanager.idleoptimize.battery

import android.content.Context
import android.os.BaseBundle
import com.avast.android.sdk.antivirus.partner.obfuscated.BindServiceListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PowerSipperItem
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteServiceClient
import com.oplus.app.OPlusAccessControlManager

class PowerDataPackerHelper {
    /**
     * Created on the first getPowerData call with that call's context and reused afterwards.
     */
    private var powerStatsHelper: RemoteServiceClient? = null
    /**
     * Volatile, so a write on one thread is seen by calls on other threads.
     */
    @Volatile
    private var serviceConnected = false

    /**
     * 绑定耗电数据服务，结果通过listener回调
     */
    fun getPowerData(context: Context, listener: BindServiceListener) {
        PhoneManagerLog.debug(TAG, "getPowerData() " + Thread.currentThread())
        if (null == powerStatsHelper) {
            powerStatsHelper = RemoteServiceClient(context)
        }
        if (!serviceConnected) {
            // A failed bind calls onRelease right away; a successful bind is recorded, so the next
            // call goes straight to onBind.
            val success = powerStatsHelper?.bind(listener) ?: false
            if (!success) {
                listener.onRelease(context)
            }
            serviceConnected = success
        } else {
            listener.onBind(context)
        }
    }

    /**
     * 获取耗电占比，返回不小于0.1的前topCount项
     * 已经过滤了被隐藏的应用。
     */
    fun getTopPowerSippers(topCount: Int): List<PowerSipperItem> {
        PhoneManagerLog.debug(TAG, "getTopPowerSippers()")
        val powerDatas: MutableList<PowerSipperItem> = ArrayList()
        // Null until a client exists, giving an empty result.
        val map: BaseBundle? = powerStatsHelper?.topThreeSippers
        if (null != map) {
            val set = map.keySet()
            for (entry in set) {
                var pkg = ""
                // Only keys starting with "pkg" are checked against the hidden-app list.
                val flag = entry.substring(0, 3)
                if (entry.contains("_")) {
                    // A key with three underscore parts yields its last part, as in "pkg_10_com.x"
                    // giving "com.x". Any other key with an underscore yields everything after the
                    // fourth character, as in "pkg_com.x" giving "com.x".
                    val split = entry.split("_")
                    pkg = if (split.size == 3) {
                        split[split.size - 1]
                    } else {
                        entry.substring(4)
                    }
                }
                if (flag == "pkg") {
                    if (isPkgHidden(pkg)) {
                        PhoneManagerLog.debug(TAG, "$pkg is hidden")
                        continue
                    }
                }
                val value = map.getString(entry)
                PhoneManagerLog.debug(TAG, "TopThreeSippers[$entry] = $value")
                // Entries without a value are skipped; a value that is not a number makes toFloat
                // throw.
                if (value == null) continue
                val mPower = value.toFloat()
                if (mPower < 0.1f) continue
                // The full bundle key is stored, not the extracted package name.
                powerDatas.add(PowerSipperItem(entry, mPower))
            }
        }
        if (powerDatas.size > 1) {
            powerDatas.sortWith { o1, o2 -> compareValues(o2.power, o1.power) }
        }
        return if (powerDatas.size > topCount) {
            // subList is a view backed by powerDatas. With topCount 3 and five items, the first
            // three are returned.
            powerDatas.subList(0, topCount)
        } else {
            powerDatas
        }
    }

    fun isPkgHidden(pkgName: String): Boolean {
        // Looks up the current user's apps of type "type_hide" and checks key membership; a null
        // map counts as not hidden.
        val map = OPlusAccessControlManager.getInstance().getAccessControlAppsInfo("type_hide", OPlusAccessControlManager.USER_CURRENT)
        return map?.keys?.contains(pkgName) ?: false
    }

    /**
     * Sets the connection flag directly: true makes the next getPowerData skip binding and call
     * onBind, and false forces a new bind.
     */
    fun setServiceConnected(mockServiceConnected: Boolean) {
        serviceConnected = mockServiceConnected
    }

    companion object {
        private const val TAG = "PowerDataPacker"

        /**
         * Kotlin's default lazy creates the shared helper once, under synchronization, on first
         * access.
         */
        val instance by lazy { PowerDataPackerHelper() }
    }
}
