package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.hw3

// Creates a fresh loading state, initially true, for each view model.
internal val loadingCardDataInitializer: () -> hw3<Boolean> = { hw3(true) }
