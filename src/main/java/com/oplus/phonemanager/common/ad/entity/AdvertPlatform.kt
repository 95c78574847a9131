/*
 * Enumerates advert platforms; each constant's type string matches its own name.
 */
package com.oplus.phonemanager.common.ad.entity

/**
 *@Desc: 平台种类：oplus、max
 **/
enum class AdvertPlatform(val type: String) {
    NONE("NONE"),
    MAX("MAX"),
    OPLUS("OPLUS");

    companion object
}
