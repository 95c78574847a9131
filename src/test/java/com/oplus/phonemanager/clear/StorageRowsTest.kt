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

    private fun openPage(): ClearPreferenceFragment {
        val activity = Robolectric.buildActivity(ClearMainActivity::class.java).setup().get()
        idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity.supportFragmentManager.fragments.single() as ClearPreferenceFragment
    }

    @Test
    fun theEntriesShowTheSizesOfTheCachesLargeFilesAndDocuments() {
        val app = TestPages.startAgreed()
        AppStart.caches(app, "com.example.news:3000000,com.example.maps:700000")
        MediaFiles.put("Movies/holiday.mkv" to 80_000_000L, "Download/backup.zip" to 60_000_000L,
            "Documents/report.pdf" to 2_000_000L)

        val page = openPage()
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

    @Test
    fun aLaterVisitShowsTheResultsOfTheScanThatEnded() {
        val app = TestPages.startAgreed()
        AppStart.caches(app, "com.example.news:3000000,com.example.maps:700000")
        val first = openPage()
        assertTrue(idleUntil { first.getPendingCount() == ClearPreferenceFragment.SCAN_STATE_FINISHED })
        first.requireActivity().finish()

        // The engine keeps the scan of the process: it does not scan again for the new page.
        val page = openPage()
        assertTrue(idleUntil {
            page.getPendingCount() == ClearPreferenceFragment.SCAN_STATE_FINISHED &&
                page.size(ClearPreferenceFragment.KEY_APP_CACHE) == "3.70 MB"
        })
        assertTrue(page.hasCleanableContent())
    }
}
