/*
 * One landing cell: title is the number shown, and type selects what a click opens.
 */
package com.oplus.phonemanager.idleoptimize.landing.dao

data class LandingInfo(
    val title: String,
    val type: Int,
    val icon: Int?,
    val description: String,
    val unit: String = "",
    val clickable: Boolean = false,
    val loading: Boolean = false
)
