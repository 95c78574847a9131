package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One path rule of the system resource cleanup: the path that the system's clear service lists,
 * the age in days from which its files are collected, and the service's pattern flag for the path.
 */
class SystemResourcePathRule(private val path: String, val expireDays: Int, private val regex: Int) {
    fun getPath(): String = path

    fun getRegex(): Int = regex
}
