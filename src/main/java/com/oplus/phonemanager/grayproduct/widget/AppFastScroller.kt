package com.oplus.phonemanager.grayproduct.widget

import android.content.Context
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.c

/**
 * Fast-scroll handler that adds a letter lookup on top of the base touch handling.
 */
class AppFastScroller(recyclerView: RecyclerView, context: Context) : c(recyclerView, context) {

    private val alphabetList: ArrayList<String> by lazy {
        arrayListOf()
    }

    fun setAlphabetList(list: List<String>) {
        alphabetList.clear()
        alphabetList.addAll(list)
    }

    override fun a(recyclerView: RecyclerView, me: MotionEvent) {
        super.a(recyclerView, me)
        if (me.action == MotionEvent.ACTION_MOVE && O() && alphabetList.isNotEmpty()) {
            val i: Int =
                ((me.y - H()) /
                    (recyclerView.bottom - G() - recyclerView.top) *
                    alphabetList.size).toInt()
            // A touch past either end falls outside the list, so the index is clamped to the
            // first or last letter.
            val s: String = alphabetList[i.coerceIn(0, alphabetList.size - 1)]
            a0(s)
        }
    }
}
