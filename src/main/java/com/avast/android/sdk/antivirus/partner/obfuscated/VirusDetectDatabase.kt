package com.avast.android.sdk.antivirus.partner.obfuscated

/** The virus scan's tables, each through its DAO (the Room database, or one that holds nothing). */
interface VirusDetectDatabase {
    fun infectedAppDao(): InfectedAppDao

    fun userAllowedAppDao(): UserAllowedAppDao

    fun scanRecordDao(): UsageRecordDao

    fun riskAppDao(): RiskAppDao

    fun apkCacheDao(): ApkCacheDao
}
