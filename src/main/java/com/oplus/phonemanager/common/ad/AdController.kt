/*
 * Controls one kind of ad widget: it keeps the event callback it was built with and a loaded flag,
 * and as an AdVisibility it can be handed to AdHost.attachAdView.
 */
package com.oplus.phonemanager.common.ad

import com.avast.android.sdk.antivirus.partner.obfuscated.AdEventCallback

/**
 * 表示一种类型广告控件，其中会负责广告控件的状态控制和广告的交互控制
 */
@Suppress(
    "UNUSED_PARAMETER",
    "UNUSED_EXPRESSION",
    "EmptyFunctionBlock",
    "MemberVisibilityCanBePrivate",
    "unused"
)
open class AdController(private val listener: AdEventCallback) : AdVisibility {
    /**
     * Starts false; isLoaded reports it.
     */
    private var loaded = false

    fun bindView(view: SingleAppAdView) {
    }

    fun reset() {
    }

    fun isLoaded() = loaded

    companion object
}
