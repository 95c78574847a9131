/*
 * Compares pairs by their second value, offsetting small values.
 */
package com.oplus.phonemanager.clear

class PairOffsetComparator<T>(val floor: Int, val increment: Int):Comparator<Pair<*,Int>> {
    override fun compare(o1: Pair<*,Int>, o2: Pair<*,Int>): Int {
        // A nonzero floor adds increment to values at or below it, so with floor 2 and increment
        // 10, 5 sorts before 1.
        return (if (floor != 0 && o1.second <= floor) {
            o1.second + increment
        } else{
            o1.second
        }
        ).compareTo(
            if (floor != 0 && o2.second <= floor) {
                o2.second + increment
            } else {
                o2.second
            }
        )
    }
}
