/*
 * Splits lists of work items into batches to scan in parallel. It also holds two fixed
 * inconclusive detections for a missing file and a missing app. Batch limits come from the
 * processor count, and threadCount is capped at 4. Every value is lazy and is computed once per
 * process.
 */
package com.avast.android.sdk.antivirus.partner.scan

import com.avast.android.sdk.antivirus.partner.detection.Category
import com.avast.android.sdk.antivirus.partner.detection.Classification
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.detection.InconclusiveError
import com.avast.android.sdk.antivirus.partner.obfuscated.IntMathUtils
import java.util.LinkedList

object BatchSplitter {

    val threadCount by lazy { minOf(4, IntMathUtils.INSTANCE.half(Runtime.getRuntime().availableProcessors())) }
    val maxBatchSize by lazy { IntMathUtils.INSTANCE.twice(threadCount) }

    /**
     * Severity -1 with ERROR_UNKNOWN marks a result with no real verdict. Each read returns the
     * same shared instance.
     */
    val fileNotFoundDetection by lazy {
        Detection(
            "File not found.",
            "File not found, most likely the invalid file was provided to scan.",
            Category.CATEGORY_UNKNOWN,
            Classification.CLASSIFICATION_INCONCLUSIVE,
            -1L,
            InconclusiveError.ERROR_UNKNOWN
        )
    }
    val appNotFoundDetection by lazy {
        Detection(
            "App not found.",
            "Application not found, most likely uninstalled meanwhile.",
            Category.CATEGORY_UNKNOWN,
            Classification.CLASSIFICATION_INCONCLUSIVE,
            -1L,
            InconclusiveError.ERROR_UNKNOWN
        )
    }

    // Splits the head batch in two by the parity of each item's index until there is one batch per thread.
    fun <T> split(items: List<T>): List<List<T>> {
        // A list no longer than maxBatchSize stays one batch, with no splitting.
        if (items.size <= maxBatchSize) {
            return listOf(items)
        }

        val batches = LinkedList<List<T>>().apply { add(items) }

        // Each pass removes one batch and appends two, so the count grows by one. With threadCount
        // 4 it goes 1, 2, 3, 4 and stops at exactly threadCount batches.
        while (batches.size < threadCount) {
            with(batches.remove()) {
                // indexOf is called on the batch being split, so positions restart at zero for
                // each sub-batch.
                val (even, odd) = partition { IntMathUtils.INSTANCE.isEven(indexOf(it)) }
                batches.add(even)
                batches.add(odd)
            }
        }

        // Copies the queue into an ArrayList of the same size.
        return batches.mapTo(ArrayList(batches.size)) { it }
    }
}
