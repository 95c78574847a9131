/*
 * Looks up a host for a product, domain code and country through the cloud-config library. The
 * calling background thread blocks until the host arrives or the timeout passes. One
 * CloudConfigCtrl per productId is built on first use and cached under a class lock, so later
 * calls reuse it. The environment comes from a stored preference, and the network callback depends
 * on whether the statement is accepted. An empty country code, no network or no acceptance returns
 * an empty string, while a call on the main thread throws.
 */
package com.oplus.phonemanager.common.netutils

import android.content.Context
import android.os.Looper
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BooleanCheck
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.AreaHostService
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.oplus.phonemanager.common.BaseApplication
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.avast.android.sdk.antivirus.partner.obfuscated.isNetworkConnected

object GlobalUrl {

    /**
     * Keyed by productId; it is read and written only inside the synchronized block in
     * getGlobalUrl.
     */
    private val ctrlCache = HashMap<String, CloudConfigCtrl>()

    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    @Suppress("SpellCheckingInspection")
    private fun buildCloudConfigCtrl(context: Context, productId: String): CloudConfigCtrl {
        val builder = CloudConfigCtrl.Builder()
        val env = SharedPreferencesUtil.getValue(BaseApplication.appContext, "TYPE_ENV", "ENV_DEFAULT")
        // Only "ENV_TEST" selects the test environment; "ENV_DEFAULT" and any other stored value
        // both select release.
        when (env as String) {
            "ENV_DEFAULT" -> builder.apiEnv(Env.RELEASE)
            "ENV_TEST" -> builder.apiEnv(Env.TEST)
            else -> builder.apiEnv(Env.RELEASE)
        }
        return builder
            .productId(productId)
            .areaHost(DynamicAreaHost())
            .fireUntilFetched()
            .configDir(context.cacheDir.absolutePath)
            .setRetryPolicy(CustomRetryPolicy(3, 500L))
            .networkCallback(object : BooleanCheck {
                override fun isTrue(): Boolean {
                    return AppSettings.isStatementAccepted(context)
                }
            })
            .setBuildInfo(ApkBuildInfo("exportall", null, ""))
            .logLevel(LogLevel.LEVEL_NONE)
            .build(context)
    }

    /**
     * countryCode 国家码
     * domainCode 域名码
     */
    fun getGlobalUrl(
        productId: String,
        domainCode: String,
        timeOutSeconds: Long,
        countryCode: String?
    ): String {
        // The empty-country check comes before the main-thread check, so a main-thread call with
        // no country code returns "" instead of throwing.
        if (countryCode.isNullOrEmpty()) {
            PhoneManagerLog.warn("GlobalUrl", "[getGlobalUrl] countryCode is null")
            return ""
        }
        if (isMainThread()) {
            throw IllegalArgumentException("should invoke this at background thread")
        }
        if (!isNetworkConnected(BaseApplication.appContext)) {
            PhoneManagerLog.warn("GlobalUrl", "[getGlobalUrl] warning: network unavailable")
            return ""
        }
        if (!AppSettings.isStatementAccepted(BaseApplication.appContext)) {
            PhoneManagerLog.warn("GlobalUrl", "[getGlobalUrl] warning: advance function state is false")
            return ""
        }
        var globalUrl = ""
        val mCountDownLatch = CountDownLatch(1)
        // The lock is on the class object, so two threads asking for the same productId at once
        // build only one ctrl.
        val ctrl = synchronized(GlobalUrl::class.java) {
            ctrlCache[productId] ?: buildCloudConfigCtrl(BaseApplication.appContext, productId).also {
                ctrlCache[productId] = it
            }
        }
        try {
            ctrl.create(AreaHostService::class.java, domainCode, 0)
                .observeHost(countryCode)
                .subscribeOn(Scheduler.io())
                .subscribe({
                    // This callback runs on the io scheduler. It writes the captured local
                    // globalUrl, which the calling thread reads after the latch opens.
                    globalUrl = it.host
                    mCountDownLatch.countDown()
                }, {
                    it.printStackTrace()
                    PhoneManagerLog.error("GlobalUrl", "getGlobalUrl, throws:$it")
                })
        } catch (e: Exception) {
            PhoneManagerLog.error("GlobalUrl", "get global url exception", e)
        }
        // The return value of await is ignored. If no host arrives within timeOutSeconds,
        // globalUrl is still empty, so with timeOutSeconds = 3 and no answer, "" is returned after
        // about 3 seconds.
        mCountDownLatch.await(timeOutSeconds, TimeUnit.SECONDS)
        PhoneManagerLog.debug("GlobalUrl", "global url is : $globalUrl")
        return globalUrl
    }

}
