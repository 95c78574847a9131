package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What a page hears of its ad's load. The pages that pass one (the video cleanup page, the virus
 * scan result) react to nothing, so it declares no events.
 */
interface AdLoadListener
