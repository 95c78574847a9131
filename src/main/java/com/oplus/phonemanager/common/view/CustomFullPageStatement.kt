/*
 * Adds a second text line to the full-page statement view: every constructor inflates a TextView
 * into the statement's inner layout, and callers reach it through getSecondStatement.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.avast.android.sdk.antivirus.partner.obfuscated.c40
import com.garberex.appcompat.statement.COUIFullPageStatement
import com.oplus.phonemanager.common.R

class CustomFullPageStatement : COUIFullPageStatement {

    private lateinit var secondStatement: TextView

    constructor(context: Context) : super(context) {
        initSecondStatement()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSecondStatement()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initSecondStatement()
    }

    private fun initSecondStatement() {
        // Inflated with attachToRoot false, so it can be inserted at a chosen position below.
        secondStatement =
            LayoutInflater.from(context).inflate(R.layout.statement_append_view, this, false) as TextView
        c40.c(secondStatement, 2)
        (getChildAt(0) as LinearLayout).addView(secondStatement, 2)
        // Zeroes only the app statement's bottom padding and keeps its other sides.
        appStatement?.let {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, 0)
        }
    }

    fun getSecondStatement(): TextView {
        return secondStatement
    }

}
