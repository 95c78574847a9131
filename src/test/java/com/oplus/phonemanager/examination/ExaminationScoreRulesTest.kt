package com.oplus.phonemanager.examination

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.SmoothOptimizationItem
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoOptimizedItem
import com.oplus.phonemanager.examination.scanmodule.AutoUpdateVirusDataScanModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExaminationScoreRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A memory-like check item of the smooth group (category 7). */
    private fun smoothItem() = object : AutoOptimizedItem() {
        override fun getPriority() = 4
        override fun scan(context: Context) = Unit
        override fun createClient(context: Context) = ItemState()
    }.apply { category = 7 }

    @Test
    fun aRaisedRiskLevelIsHandedOutAsAddedScoreOnceAndOnlyUpToAHundred() {
        val item = smoothItem()
        item.riskLevel = -2
        // A negative risk level pays out nothing.
        assertEquals(0, item.addScoreAndReset)
        item.riskLevel = 5
        // Raising the level to 5 pays out 5 on the first read, and the read clears it, so the next
        // read gives 0.
        assertEquals(5, item.addScoreAndReset)
        assertEquals(0, item.addScoreAndReset)
        // 150 is over the limit of 100, so the assignment is dropped: riskLevel stays 5 and
        // nothing new is paid out.
        item.riskLevel = 150
        assertEquals(5, item.riskLevel)
        assertEquals(0, item.addScoreAndReset)
    }

    @Test
    fun theSmoothGroupIsDoneOnceEachOfItsItemsIsOptimized() {
        val group = SmoothOptimizationItem(context)
        val item = smoothItem()
        group.addItem(item)
        // The group's one item is not yet selected, so the group's client is not selected either.
        assertFalse(group.createClient(context).selected)

        item.selected = true
        assertTrue(group.createClient(context).selected)
    }

    @Test
    fun virusDataUpdatesTurnedOffLowerTheScoreAndTurningThemOnHandsItBack() {
        AutoUpdateConfigs.setVirusDataMode(context, 2, false)
        // single() fails unless the module yields exactly one item.
        val item = AutoUpdateVirusDataScanModule().scan(context).single()
        assertTrue(item.isEnabled)
        // In mode 2 the item is flagged and takes 5 off the score.
        assertEquals(-5, item.riskLevel)

        AutoUpdateConfigs.setVirusDataMode(context, 1, false)
        // Rescanning the same item re-reads the mode just written.
        item.scan(context)
        assertFalse(item.isEnabled)
        assertEquals(5, item.addScoreAndReset)
    }
}
