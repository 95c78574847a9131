/*
 * Styles a list row by its place in the list. applyDecoration classifies the position, sets a
 * corner-shaped background if the property asks for one, and then adjusts padding and margins from
 * the DecorationProperty. Top values apply only to the first row and bottom values only to the
 * last, and a single-row list gets both.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.oplus.phonemanager.grayproduct.R

object RecyclerItemDecorations {

    /**
     * 根据插入的位置，设置不同的样式(布局背景、padding和margin)
     * count是列表的数量
     */
    @JvmStatic
    fun applyDecoration(view: View, position: Int, count: Int, property: DecorationProperty) {
        val positionType = getPositionType(position, count)

        if (property.hasBackground) {
            setBackground(view, positionType)
        }

        setPadding(view, property, positionType)

        setMargins(view, property, positionType)
    }

    /**
     * @return 四种位置 ： 1：列表的首个位置，但列表的数量大于1。2：列表中的中间位置。3：列表的最后一个位置，但列表的数量大于1。4：列表的首个位置，列表的数量为1
     */
    @JvmStatic
    fun getPositionType(pos: Int, count: Int): Int {
        // For count 3, positions 0, 1 and 2 give 1, 2 and 3. For count 1, position 0 gives 4. The
        // checks run in order, so position 0 is never type 3.
        return when {
            pos == 0 && count == 1 -> 4
            pos == 0 -> 1
            pos == count - 1 -> 3
            else -> 2
        }
    }

    /**
     * 设置布局背景
     */
    @JvmStatic
    private fun setBackground(view: View, positionType: Int) {
        val resId = when (positionType) {
            1 -> R.drawable.shape_top_corner
            3 -> R.drawable.shape_bottom_corner
            4 -> R.drawable.shape_all_corner
            else -> R.drawable.shape_no_corner
        }
        view.setBackgroundResource(resId)
    }

    @JvmStatic
    fun setMargins(view: View, prop: DecorationProperty, positionType: Int) {
        // Non-edge rows and null property values get 0, which overwrites any earlier top or bottom
        // margin. Left and right margins are kept.
        val marginBottom = if (positionType == 3 || positionType == 4) {
            prop.marginBottom ?: 0
        } else {
            0
        }

        val marginTop = if (positionType == 1 || positionType == 4) {
            prop.marginTop ?: 0
        } else {
            0
        }

        // The cast throws unless the view's layout params are RecyclerView.LayoutParams.
        val lp = view.layoutParams as RecyclerView.LayoutParams
        lp.setMargins(lp.leftMargin, marginTop, lp.rightMargin, marginBottom)
        view.layoutParams = lp
    }

    @JvmStatic
    private fun setPadding(view: View, prop: DecorationProperty, positionType: Int) {
        // Unlike the margins, a null value keeps the view's current padding instead of using 0.
        // The non-edge side uses paddingDefault; for example, type 1 takes paddingTop for the top
        // and paddingDefault for the bottom.
        val paddingTop = when (positionType) {
            1, 4 -> prop.paddingTop
            else -> prop.paddingDefault
        } ?: view.paddingTop
        val paddingBottom = when (positionType) {
            3, 4 -> prop.paddingBottom
            else -> prop.paddingDefault
        } ?: view.paddingBottom
        view.setPaddingRelative(view.paddingStart, paddingTop, view.paddingEnd, paddingBottom)
    }
}
