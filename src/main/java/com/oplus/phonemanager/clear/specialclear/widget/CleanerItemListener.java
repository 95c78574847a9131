/*
 * Click callbacks for the cleaner list: list items with a click type, categories with their state
 * listener (optionally with the clicked view), preview thumbnails and jump entries.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.view.View;

/**
 * 专清清单 -- item点击回调接口
 */
public interface CleanerItemListener {
    void onListItemClick(CleanerListCategory.ListCategoryState state, int clickType);
    void onCategoryClick(CleanerCategory.CategoryState state, CleanerCategoryListener listener);
    void onCategoryViewClick(CleanerCategory.CategoryState state, CleanerCategoryListener listener, View v);
    void onPreviewClick(CleanerPreviewCategory.PreviewItem previewItem);
    void onJumpClick(CleanerJumpCategory.JumpInfo jumpInfo);
}
