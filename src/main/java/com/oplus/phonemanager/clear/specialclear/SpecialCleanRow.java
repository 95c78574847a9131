package com.oplus.phonemanager.clear.specialclear;

/**
 * One row of a special-clean image grid: spanCount cells, the last row's trailing cells left null.
 * The pages also name it yk6.
 */
public class SpecialCleanRow {
    public final SpecialCleanItem[] items;

    public SpecialCleanRow(int spanCount) {
        this.items = new SpecialCleanItem[spanCount];
    }
}
