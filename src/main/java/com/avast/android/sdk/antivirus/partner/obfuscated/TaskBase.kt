package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The common type of the idle-optimize tasks that CheckerRegistry keeps.
 */
interface TaskBase
