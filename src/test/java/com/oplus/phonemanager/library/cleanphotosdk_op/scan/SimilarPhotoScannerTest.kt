package com.oplus.phonemanager.library.cleanphotosdk_op.scan

import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class SimilarPhotoScannerTest {

    private fun feature(vararg weights: Pair<Int, Float>): FloatArray {
        val v = FloatArray(SimilarPhotoScanner.IMAGE_FEATURE_LENGTH)
        weights.forEach { (i, w) -> v[i] = w }
        val norm = sqrt(v.fold(0f) { acc, x -> acc + x * x })
        return FloatArray(v.size) { v[it] / norm }
    }

    private fun photo(dir: File, name: String, score: Float, feature: FloatArray): BitmapInfo {
        val file = File(dir, name).apply { writeBytes(ByteArray(100 + name.length)) }
        return BitmapInfo(file.path, score, feature, emptyList(), 0)
    }

    @Test
    fun nearlyEqualFeaturesGroupTogetherAndTheBestScoredLeads() {
        val dir = File(System.getProperty("java.io.tmpdir"), "similar-" + System.nanoTime()).apply { mkdirs() }
        val scanner = SimilarPhotoScanner()
        // a and b are nearly the same picture (cosine 0.999), c is another one, d resembles c only a little
        listOf(
            photo(dir, "a.jpg", 3.0f, feature(0 to 1f, 1 to 0.03f)),
            photo(dir, "b.jpg", 4.5f, feature(0 to 1f, 1 to 0.05f)),
            photo(dir, "c.jpg", 4.0f, feature(2 to 1f)),
            photo(dir, "d.jpg", 4.0f, feature(2 to 1f, 3 to 0.5f)),
        ).forEach { assertTrue(scanner.addCache(it)) }

        val category = scanner.scan()

        assertEquals(14, category.mCategoryId)
        assertEquals(1, category.mGroupList.size)
        val group = category.mGroupList[0]
        assertEquals(listOf("b.jpg", "a.jpg"), group.mItemList.map { File(it.mImagePath).name })
        assertTrue(group.mItemList[0].mIsBest)
        assertEquals(2, category.mCount)
        assertEquals(group.mItemList.sumOf { it.mFileSize }, group.mTotalSize)
    }
}
