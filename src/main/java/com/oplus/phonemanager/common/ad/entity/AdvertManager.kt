/*
 * Abstract base for the ad managers: open hooks for loading, showing, callbacks and lifecycle, all
 * doing nothing until a subclass overrides them. It is also a lifecycle observer, so adding an
 * instance to a lifecycle makes the owner's destruction reach destroy.
 */
package com.oplus.phonemanager.common.ad.entity

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSectionAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.AdManagerListener
import com.oplus.phonemanager.common.ad.AdPreference

/**
 * @ClassName AdvertManager
 * @Description 广告管理抽象类
 */
@Suppress("ktlint:standard:property-naming")
abstract class AdvertManager(
    private var context: Context?,
    private var host: PreferenceFragmentCompat?,
    private var adPreference: AdPreference?,
) : DefaultLifecycleObserver {

    companion object

    /**
     * Public and nullable; nothing in this class reads or writes it.
     */
    var container: ViewGroup? = null

    /**
     * 加载广告
     * @param posId 广告位id
     */
    open fun loadAd(posId: String) {
    }


    /**
     * 准备加载广告
     */
    open fun prepare() {
    }

    /**
     * 展示广告
     */
    open fun showAd(activity: AppCompatActivity?) {
    }


    /**
     * 获取平台
     */
    fun getAdView(): AdSectionAdapter? {
        // Not open, so no subclass can change this null result.
        return null
    }

    /**
     * 设置广告 parentFragment
     */
    open fun bindFragment(fragment: Fragment?) {
    }


    open fun setCallback(callback: AdManagerListener?) {
    }

    open fun resume() {
    }

    /**
     * 暂停
     */
    open fun pause() {
    }

    open fun refresh() {
    }

    /**
     * 销毁
     */
    open fun destroy() {
    }

    /**
     * Default observer behaviour runs first, then destroy, so a subclass's destroy override fires
     * when the owner is destroyed.
     */
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        destroy()
    }
}
