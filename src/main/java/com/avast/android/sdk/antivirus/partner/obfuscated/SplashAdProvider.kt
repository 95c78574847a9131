package com.avast.android.sdk.antivirus.partner.obfuscated

/** What shows the splash ad for a page; the page that hosts the ad hands one to SplashAdManager. */
interface SplashAdProvider
