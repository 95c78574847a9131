package com.oplus.phonemanager.common.ad

import com.oplus.phonemanager.clear.ad.AppAdPreference

/**
 * 广告层和外部的交互
 */
interface AdHost {

    /**
     * 所有需要广告的页面都需要调用一次
     */
    fun prepareAd() {
    }

    /**
     * 表示页面资源足够可以展示广告
     */
    fun showSingleAppAdView(view: SingleAppAdView?)

    /**
     * 表示ad控件在页面中
     */
    fun attachAdView(pageKey: Int, adView: AdVisibility?)

    /**
     * 信息流广告绑定渲染
     */
    fun bindAppAdPreference(view: AppAdPreference?) {
    }
}
