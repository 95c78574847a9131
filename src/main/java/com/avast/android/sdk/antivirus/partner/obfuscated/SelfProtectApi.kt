package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The self-protect API that a self-protecting clean service creates when it is bound
 * (AbsSelfProtectService.createSelfProtectApi). Its callers call none of its members.
 */
interface SelfProtectApi
