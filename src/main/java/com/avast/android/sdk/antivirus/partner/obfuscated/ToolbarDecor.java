/*
 * Declares the operations a toolbar offers a window decor: querying the icon and logo, showing and
 * checking the overflow menu, handling an expanded action view, wiring a menu with its presenter
 * callback, and setting the window title, navigation icon and window callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.Menu;
import android.view.Window;

import androidx.appcompat.view.menu.MenuPresenter;

public interface ToolbarDecor {
    /**
     * 判断是否有Icon
     */
    boolean hasIcon();

    /**
     * 判断是否有Logo
     */
    boolean hasLogo();

    /**
     * 判断是否能够显示OverflowMenu
     */
    boolean canShowOverflowMenu();

    /**
     * OverflowMenu是否显示
     */
    boolean isOverflowMenuShowing();

    /**
     * 扩展View是否添加
     */
    boolean hasExpandedActionView();

    /**
     * 取消扩展View
     */
    void collapseActionView();

    /**
     * 设置MenuPresenter
     */
    void setMenu(Menu menu, MenuPresenter.Callback cb);

    /**
     * 设置标题
     */
    void setWindowTitle(CharSequence title);

    /**
     * 关闭Menu
     */
    void dismissPopupMenus();

    /**
     * 设置Icon
     */
    void setNavigationIcon(int resId);


    /**
     * 设置回调
     */
    void setWindowCallback(Window.Callback callback);
}
