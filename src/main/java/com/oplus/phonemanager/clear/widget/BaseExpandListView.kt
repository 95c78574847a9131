/*
 * Expandable list view that runs the base class's layout and touch handling, but logs and swallows
 * NullPointerException and IndexOutOfBoundsException from layoutChildren and
 * IndexOutOfBoundsException from onTouchEvent.
 */
package com.oplus.phonemanager.clear.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.expandable.COUIExpandableListView

open class BaseExpandListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIExpandableListView(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "BaseExpandListView"
    }

    override fun layoutChildren() {
        try {
            // A swallowed failure leaves this layout pass unfinished; nothing here retries it.
            super.layoutChildren()
        } catch (e: NullPointerException) {
            PhoneManagerLog.error(TAG, "layoutChildren low probability problem $e")
        } catch (e: IndexOutOfBoundsException) {
            PhoneManagerLog.error(TAG, "layoutChildren Exception $e")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // If the base handler throws, false is returned, so the event is treated as not consumed.
        var eventCanHandled = false
        try {
            eventCanHandled = super.onTouchEvent(ev)
        } catch (e: IndexOutOfBoundsException) {
            PhoneManagerLog.error(TAG, "low onTouchEvent problem $e")
        }
        return eventCanHandled
    }
}
