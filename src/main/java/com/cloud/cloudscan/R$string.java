/*
 * Integer identifiers of string resources, used with Context.getString or Resources lookups to
 * fetch the text for each entry.
 */
package com.cloud.cloudscan;

public final class R$string {
    public static final int abi_32 = 2131886108;
    public static final int abi_32_decrypt = 2131886109;
    public static final int app_name = 2131886235;
    public static final int no_app_name = 2131887477;
    public static final int no_app_name_decrypt = 2131887478;
    public static final int no_launcher_icon = 2131887479;
    public static final int no_launcher_icon_decrypt = 2131887480;
    public static final int no_launcher_name = 2131887481;
    public static final int no_launcher_name_decrypt = 2131887482;

    /**
     * The private constructor keeps the class a holder of constants, so it is never instantiated.
     */
    private R$string() {
    }
}
