package com.oplus.phonemanager.widgetsclean.entities

/**
 * The cloud's common-function config: its version and the widget clean-up settings.
 */
data class CommonFunctionEntity(
    val version: Long? = null,
    val widgetsClean: WidgetsCleanEntity? = null,
)

/**
 * Whether widget clean-up is on, and after how many days unused a widget counts as not commonly
 * used.
 */
data class WidgetsCleanEntity(
    val enable: Boolean? = null,
    val timeGap: Int? = null,
)
