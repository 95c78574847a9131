package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The basic category of a special-app clean page: the app's groups of trash as one row each, each
 * with the summed size of its groups.
 */
public class CleanerBasicCategory extends CleanerListCategory {

    public CleanerBasicCategory(Context context) {
        super(context);
    }

    public CleanerBasicCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void applyState(BasicCategoryState state) {
        updateItemSizes(state);
    }

    public static class BasicCategoryState extends ListCategoryState {
        public BasicCategoryState(ArrayList<Integer> ids, ArrayList<String> names) {
            super(ids, names);
        }
    }
}
