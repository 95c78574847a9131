/*
 * Enumerates advert kinds; besides native and interstitial there is a NONE value.
 */
package com.oplus.phonemanager.common.ad.entity

enum class AdvertType {
    NONE,
    NATIVE, //原生广告
    INTERSTITIAL //插屏广告
}
