package com.oplus.phonemanager.clear

import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.TestPages
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The storage cleanup page's deep-clean entries show the size of what their pages list: the apps'
 * caches that the page's scan finds, the large files (50 MB and more) and the documents of the
 * phone's storage.
 */
@RunWith(RobolectricTestRunner::class)
class StorageRowsTest {
    private fun ClearPreferenceFragment.size(key: String) =
        findPreference<ClearNormalPreference>(key)!!.info.jumpSummary

    @Test
    fun theEntriesShowTheSizesOfTheCachesLargeFilesAndDocuments() {
        val app = TestPages.startAgreed()
        AppStart.caches(app, "com.example.news:3000000,com.example.maps:700000")
        MediaFiles.put("Movies/holiday.mkv" to 80_000_000L, "Download/backup.zip" to 60_000_000L,
            "Documents/report.pdf" to 2_000_000L)

        val activity = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        val page = activity.supportFragmentManager.fragments.single() as ClearPreferenceFragment
        assertTrue(idleUntil {
            page.size(ClearPreferenceFragment.KEY_APP_CACHE) == "3.70 MB" &&
                page.size(ClearPreferenceFragment.KEY_LARGE_FILE) == "140 MB" &&
                page.size(ClearPreferenceFragment.KEY_DOC) == "2.00 MB"
        })
        // The visit's figures, reported when the page goes away, count them too.
        assertTrue(idleUntil { page.storageState.scanLargeNum == 2L && page.storageState.scanDocNum == 1 })
        assertEquals(3_700_000L, page.storageState.scanCacheSize)
        assertEquals(140_000_000L, page.storageState.scanLargeSize)
    }
}
