/*
 * Holds six raw resource ids, assigned in a static block; the private constructor blocks
 * instantiation.
 */
package com.oplus.phonemanager.privacy.allregion;

public final class R$raw {
    /**
     * Each base name has a paired _exp entry whose id is one higher, e.g. user_agreement
     * 2131820597 and user_agreement_exp 2131820598.
     */
    public static final int user_agreement;
    public static final int user_agreement_exp;
    public static final int user_agreement_op;
    public static final int user_agreement_op_exp;
    public static final int user_agreement_rm;
    public static final int user_agreement_rm_exp;

    static {
        user_agreement = 2131820597;
        user_agreement_exp = 2131820598;
        user_agreement_op = 2131820599;
        user_agreement_op_exp = 2131820600;
        user_agreement_rm = 2131820601;
        user_agreement_rm_exp = 2131820602;
    }

    private R$raw() {}
}
