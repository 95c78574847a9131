/*
 * A callback that receives a possibly null IndexedSegment together with its index.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface SegmentListener {
    fun onSegment(segment: IndexedSegment<*>?, index: Int)
}
