package com.oplus.phonemanager.clear.specialclear;

/**
 * One file of a special-clean image grid (a cell of a {@link SpecialCleanRow}): its path, size and
 * whether the user has ticked it. The pages also name it al6.
 */
public class SpecialCleanItem {
    public final String path;
    public final int type;
    public final long size;
    public boolean checked;

    public SpecialCleanItem(String path, int type, long size) {
        this.path = path;
        this.type = type;
        this.size = size;
    }
}
