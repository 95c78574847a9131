package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Told of an ad control's events. No callback is required: a control without ad events to report
 * takes an empty one.
 */
interface AdEventCallback
