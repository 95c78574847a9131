/*
 * Holds Android array resource ids as static final int constants; the final class and private
 * constructor allow no instances or subclasses, so the values are only read statically.
 */
package com.oplus.phonemanager.clear;

public final class R$array {

    public static final int category_sort_type_array = 2130903042;

    public static final int category_sort_type_array_duplicate = 2130903043;

    /**
     * category_sort_type_array and its _duplicate and _v2 to _v5 forms are six distinct ids, so
     * each reference selects one specific array resource.
     */
    public static final int category_sort_type_array_v2 = 2130903044;

    public static final int category_sort_type_array_v3 = 2130903045;

    public static final int category_sort_type_array_v4 = 2130903046;

    public static final int category_sort_type_array_v5 = 2130903047;

    public static final int clear_special_time_array2 = 2130903048;

    public static final int clear_trash_type_common = 2130903049;

    public static final int clear_use_less_interval_array = 2130903050;

    public static final int clear_use_less_sort_interval_array = 2130903051;

    public static final int whitelist_array = 2130903093;

    private R$array() {
    }
}
