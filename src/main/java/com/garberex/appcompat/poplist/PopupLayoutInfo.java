/*
 * Supplies the layout values a popup list reads: display frame, outsets, barrier direction, type
 * and rule switch.
 */
package com.garberex.appcompat.poplist;

import android.graphics.Rect;

/**
 * 弹出菜单的布局信息，内含一系列弹出列表需要使用到的变量
 */
public interface PopupLayoutInfo extends PopupComponent {
    Rect getDisplayFrame();

    Rect getOutsets();

    int getBarrierDirection();

    int getType();

    boolean getPopupMenuRuleEnabled();
}
