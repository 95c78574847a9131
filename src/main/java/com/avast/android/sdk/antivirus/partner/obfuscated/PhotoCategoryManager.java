/*
 * Keeps one process-wide holder for two int-keyed maps of photo category info plus one listener,
 * and turns category numbers into localized titles. The getters and put methods create the maps on
 * first use. The plain getter hands out the stored primary map, while the Copy getters hand out
 * clones. clear() empties both maps and drops the listener. Only the singleton creation is
 * synchronized; the instance methods are not.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.SparseArray;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;

public class PhotoCategoryManager {
    /**
     * volatile so that the double-checked creation in getInstance makes a fully built object
     * visible to other threads.
     */
    private static volatile PhotoCategoryManager instance;
    private PhotoCategoryListener callback;
    private SparseArray<PhotoCategoryInfo> primaryCategories;
    private SparseArray<PhotoCategoryInfo> secondaryCategories;

    private PhotoCategoryManager() {
    }

    /**
     * Codes 1, 14, 15, 2 and 4 each get their own title, 5 gets the recent-delete title, and any
     * other value, including 0, gets the default title.
     */
    public static String getCategoryTitle(Context context, int category) {
        if (category == 1) {
            return context.getString(R.string.clear_photo_continuous_category_title);
        }
        if (category == 14) {
            return context.getString(R.string.clear_photo_similar_category_title);
        }
        if (category == 15) {
            return context.getString(R.string.clear_photo_duplicate_category_title);
        }
        if (category == 2) {
            return context.getString(R.string.clear_photo_blur_category_title);
        }
        if (category == 4) {
            return context.getString(R.string.clear_photo_screenshot_category_title);
        }
        if (category != 5) {
            return context.getString(R.string.clear_photo_default_category_title);
        }
        return context.getString(R.string.clear_scene_recent_delete_image_title);
    }

    public static PhotoCategoryManager getInstance() {
        if (instance == null) {
            synchronized (PhotoCategoryManager.class) {
                if (instance == null) {
                    instance = new PhotoCategoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only maps that already exist are swapped for empty ones, so a map never used stays null.
     * Code still holding the old primary map sees it emptied.
     */
    public void clear() {
        if (this.primaryCategories != null) {
            this.primaryCategories.clear();
            this.primaryCategories = new SparseArray();
        }
        if (this.secondaryCategories != null) {
            this.secondaryCategories.clear();
            this.secondaryCategories = new SparseArray();
        }
        this.callback = null;
    }

    /**
     * Unlike the getters below, this never creates the map; it returns null both before any put
     * and for a key that is absent.
     */
    public PhotoCategoryInfo getCategory(int category) {
        if (this.primaryCategories == null) {
            return null;
        }
        return (PhotoCategoryInfo) this.primaryCategories.get(category);
    }

    /**
     * Returns the stored map itself, so changes made through it change this manager's state.
     */
    public SparseArray<PhotoCategoryInfo> getPrimaryCategories() {
        if (this.primaryCategories == null) {
            this.primaryCategories = new SparseArray();
        }
        return this.primaryCategories;
    }

    public PhotoCategoryListener getCallback() {
        return this.callback;
    }

    /**
     * Returns a clone, so adding or removing keys in the result leaves the stored map unchanged.
     */
    public SparseArray<PhotoCategoryInfo> getSecondaryCategoriesCopy() {
        if (this.secondaryCategories == null) {
            this.secondaryCategories = new SparseArray();
        }
        return this.secondaryCategories.clone();
    }

    public SparseArray<PhotoCategoryInfo> getPrimaryCategoriesCopy() {
        if (this.primaryCategories == null) {
            this.primaryCategories = new SparseArray();
        }
        return this.primaryCategories.clone();
    }

    /**
     * SparseArray.put replaces any entry already stored under that key.
     */
    public void putSecondaryCategory(int category, PhotoCategoryInfo categoryInfo) {
        if (this.secondaryCategories == null) {
            this.secondaryCategories = new SparseArray();
        }
        this.secondaryCategories.put(category, categoryInfo);
    }

    public void putPrimaryCategory(int category, PhotoCategoryInfo categoryInfo) {
        if (this.primaryCategories == null) {
            this.primaryCategories = new SparseArray();
        }
        this.primaryCategories.put(category, categoryInfo);
    }

    public void setCallback(PhotoCategoryListener callback) {
        this.callback = callback;
    }
}
