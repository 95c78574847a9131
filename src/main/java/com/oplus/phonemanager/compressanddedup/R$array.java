/*
 * Holds int IDs for sort-type array resources; the private constructor blocks instances.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$array {

    public static final int compress_sort_type_array = 2130903052;
    public static final int dedup_sort_type_array = 2130903087;

    private R$array() {
    }
}
