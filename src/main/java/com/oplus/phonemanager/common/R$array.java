/*
 * Holds two Android array resource ids as int constants; the private constructor prevents
 * instances.
 */
package com.oplus.phonemanager.common;

public final class R$array {
    public static final int voice_call_nc_support_app_activity_list = 2130903091;
    public static final int voice_call_nc_support_app_list = 2130903092;

    private R$array() {
    }
}
