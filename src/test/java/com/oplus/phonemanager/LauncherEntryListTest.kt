package com.oplus.phonemanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The launcher's main page lists its entries under the score; the storage entry opens the storage cleanup. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class LauncherEntryListTest {
    @Test
    fun theLauncherPageListsItsEntriesAndTheStorageEntryOpensTheCleanup() {
        TestPages.startAgreed()
        val activity = Robolectric.buildActivity(FakeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(TestPages.idleUntil { TestPages.withText(root, "Clean up storage") != null })
        assertTrue(TestPages.texts(root).toString(), TestPages.texts(root).contains("Notification shortcuts doctor"))

        var clickable = TestPages.withText(root, "Clean up storage")!!
        while (!clickable.isClickable) clickable = clickable.parent as android.view.View
        clickable.performClick()
        assertEquals("oplus.intent.action.CLEAR_MAIN_ACTIVITY", shadowOf(activity).nextStartedActivity.action)
    }
}
