/*
 * Callback interface for a cleaner category's state changes and its refresh requests.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

/**
 * 专清清单 -- 类别状态监听接口
 */

public interface CleanerCategoryListener {

    void onCategoryChanged(CleanerCategory.CategoryState state);

    void onRefresh();
}
