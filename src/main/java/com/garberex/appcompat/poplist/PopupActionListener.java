/*
 * Callback interface through which a popup reports a chosen PopupAction to its listener.
 */
package com.garberex.appcompat.poplist;

/**
 * 弹出菜单的操作回调
 */
interface PopupActionListener extends PopupComponent {
    void onAction(PopupAction action);
}
