/*
 * Holds two sort positions shared by the whole process and the two comparators that order
 * cleanable items for the dedup list. Type 0 uses the first position, and any other type reads and
 * writes the second. SizeDescComparator puts larger items first and breaks ties by earlier time.
 * TimeAscComparator puts earlier items first and breaks ties by larger size.
 */
package com.oplus.phonemanager.compressanddedup.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.CleanableItem

import java.util.Comparator

object SortPositionStore {
    private var firstSortPosition = 0
    private var secondSortPosition = 0

    /**
     * Type 0 maps to the first position; every other value, negatives included, maps to the
     * second.
     */
    fun getSortPosition(type: Int): Int {
        return if (type == 0) {
            firstSortPosition
        } else {
            secondSortPosition
        }
    }

    fun setSortPosition(type: Int, sortValue: Int) {
        if (type == 0) {
            firstSortPosition = sortValue
        } else {
            secondSortPosition = sortValue
        }
    }

    class SizeDescComparator : Comparator<CleanableItem> {
        private fun sameSize(info1: CleanableItem, info2: CleanableItem): Boolean {
            return (info1.size - info2.size) == 0L
        }

        /**
         * Returns -1 when info1 is larger, so bigger items come first; equal sizes fall back to
         * time ascending. Example: sizes 500 and 200 give -1, and two items of size 200 with times
         * 10 and 20 also give -1.
         */
        override fun compare(
            info1: CleanableItem,
            info2: CleanableItem
        ): Int {
            if (sameSize(info1, info2)) {
                return when {
                    (info1.time - info2.time) > 0 -> {
                        1
                    }
                    (info1.time - info2.time) >= 0 -> {
                        0
                    }
                    else -> {
                        -1
                    }
                }
            }

            return when {
                (info1.size - info2.size) > 0 -> {
                    -1
                }
                (info1.size - info2.size) >= 0 -> {
                    0
                }
                else -> {
                    1
                }
            }
        }
    }

    class TimeAscComparator : Comparator<CleanableItem> {
        private fun sameTime(info1: CleanableItem, info2: CleanableItem): Boolean {
            return (info1.time - info2.time) == 0L
        }

        /**
         * Returns 1 when info1 is later, so older items come first; equal times fall back to size
         * descending. Example: times 30 and 10 give 1, and equal times with sizes 50 and 80 also
         * give 1.
         */
        override fun compare(
            info1: CleanableItem,
            info2: CleanableItem
        ): Int {
            if (sameTime(info1, info2)) {
                return when {
                    (info1.size - info2.size) > 0 -> {
                        -1
                    }
                    (info1.size - info2.size) >= 0 -> {
                        0
                    }
                    else -> {
                        1
                    }
                }
            }
            return when {
                (info1.time - info2.time) > 0 -> {
                    1
                }
                (info1.time - info2.time) >= 0 -> {
                    0
                }
                else -> {
                    -1
                }
            }
        }
    }

}
