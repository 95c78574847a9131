/*
 * Maps string names to fixed int ids, as public static final fields of a final class that cannot
 * be instantiated, so other code reads them by name. Fields given a value where they are declared
 * are compile-time constants, which the Java compiler copies into every class that reads them. The
 * fields left blank get their values once, in the static block when the class is initialized, so
 * readers load them at run time instead.
 */
package com.support.appcompat;

public final class R$string {
    public static final int abc = 2131886080;
    public static final int coui_loading_rotating_json = 2131886823;
    public static final int coui_loading_rotating_json_dark = 2131886824;
    public static final int coui_loading_rotating_json_light = 2131886825;
    public static final int coui_view_inflater_class = 2131886860;
    public static final int def = 2131886871;
    public static final int ghi = 2131887076;
    public static final int jkl = 2131887135;
    public static final int mno = 2131887406;
    public static final int pqrs = 2131887648;
    public static final int tuv = 2131888014;
    public static final int wxyz = 2131888230;
    public static final int ymdw = 2131888231;
    public static final int ymdwhm = 2131888232;
    public static final int ymdwshm = 2131888233;
    /**
     * These eighteen blank finals each receive exactly one value in the static block below.
     * Because they are not constant expressions, they cannot serve as switch case labels, unlike
     * abc through ymdwshm.
     */
    public static final int byteShort;
    public static final int kilobyteShort;
    public static final int megabyteShort;
    public static final int gigabyteShort;
    public static final int terabyteShort;
    public static final int petabyteShort;
    public static final int byteSpeed;
    public static final int kiloByteSpeed;
    public static final int megaByteSpeed;
    public static final int gigaByteSpeed;
    public static final int teraByteSpeed;
    public static final int petaByteSpeed;
    public static final int more_time_download;
    public static final int most_time_download;
    public static final int switch_off;
    public static final int switch_on;
    public static final int switch_loading;
    public static final int coui_slide_delete;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // Reading one of these fields forces class initialization, which runs this block once.
        // Reading an inline constant such as abc does not, because its value is already compiled
        // into the caller.
        byteShort = 2131886300;
        kilobyteShort = 2131887145;
        megabyteShort = 2131887403;
        gigabyteShort = 2131887078;
        terabyteShort = 2131887934;
        petabyteShort = 2131887632;
        byteSpeed = 2131886301;
        kiloByteSpeed = 2131887144;
        megaByteSpeed = 2131887402;
        gigaByteSpeed = 2131887077;
        teraByteSpeed = 2131887933;
        petaByteSpeed = 2131887631;
        more_time_download = 2131887408;
        most_time_download = 2131887410;
        switch_off = 2131887916;
        switch_on = 2131887917;
        switch_loading = 2131887915;
        coui_slide_delete = 2131886853;
    }

    /**
     * The private constructor lets the class serve only as a holder of static ids.
     */
    private R$string() {
    }
}
