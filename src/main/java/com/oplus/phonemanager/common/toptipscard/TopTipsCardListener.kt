/*
 * Callbacks a host implements to hear when the top tips card is loaded, removed, dismissed or
 * ignored.
 */
package com.oplus.phonemanager.common.toptipscard

interface TopTipsCardListener {
    /**
     * 卡片出现
     * @param show true:真实的卡片，false:问卷或无内容
     */
    fun onCardLoaded(show: Boolean, anim: Boolean = false)

    /**
     * 移除卡片
     */
    fun onCardRemoved()

    fun onCardDismissed()

    fun onCardIgnored()
}
