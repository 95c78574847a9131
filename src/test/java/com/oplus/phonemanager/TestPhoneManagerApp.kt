package com.oplus.phonemanager

import org.koin.core.context.stopKoin

/**
 * The app under Robolectric: PhoneManagerApp as the manifest starts it. Robolectric creates it
 * anew for each test in one process, while Koin keeps the last test's start: it is stopped first,
 * since the start registers it again.
 */
class TestPhoneManagerApp : PhoneManagerApp() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
