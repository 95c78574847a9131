/*
 * Process-wide holder for splash ad state, built once, lazily, with the application context. It
 * keeps a settable provider and a splash view only the class can set. It also holds a ready flag
 * read by isReady and a listener set through setSplashAdListener.
 */
package com.oplus.phonemanager.common.ad

import android.app.Activity
import android.content.Context
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.SplashAdProvider
import com.oplus.phonemanager.common.BaseApplication
import kotlin.LazyThreadSafetyMode

class SplashAdManager private constructor(private val context: Context) {

    var adProvider: SplashAdProvider? = null

    var splashView: View? = null
        private set

    private var isReady: Boolean = false

    private var listener: SplashAdListener? = null

    companion object {
        /**
         * SYNCHRONIZED lazy makes concurrent first calls to getInstance share one instance.
         */
        private val sharedInstance: SplashAdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SplashAdManager(BaseApplication.appContext)
        }

        fun getInstance() = sharedInstance
    }

    /**
     * 是否可以直接开屏
     */
    fun isReady() = isReady

    /**
     * 获取从代码启动后开屏延迟时长
     */
    fun getLaunchDelay(): Long = 0L

    /**
     * 是否能否出广告
     */
    fun requestSplashAd(isCodeLaunch: Boolean, requestBackHomeAd: Boolean) {
    }

    fun setSplashAdListener(listener: SplashAdListener?) {
        this.listener = listener
    }

    /**
     * Member extension: callable as view.bindActivity(activity) only inside a SplashAdManager
     * scope, such as with(manager).
     */
    fun View.bindActivity(activity: Activity) {
    }

    fun preload() {
    }

    interface SplashAdListener

    fun release() {
    }
}
