/*
 * Holds string resource ids as int constants in two forms. Fields with an inline initializer are
 * constant expressions, so any class that reads them has the value fixed when it is built. Fields
 * assigned in the static block are read from this class at run time. A private constructor keeps
 * the class from being instantiated.
 */
package com.oplus.phonemanager.privacy.allregion;

public final class R$string {
    /**
     * An inline constant: changing its value requires every class that reads it to be rebuilt.
     */
    public static final int agreement_update_time = 2131886162;
    public static final int click_download;
    public static final int click_download_limited;
    public static final int download_user_agreement;
    public static final int personal_protect_protocal;
    /**
     * protocol_host and protocol_scheme are adjacent ids, 2131887657 and 2131887658.
     */
    public static final int protocol_host = 2131887657;
    public static final int protocol_scheme = 2131887658;
    /**
     * service_00 and service_01 are set in the static block (2131887762, 2131887763), while
     * service_02 through service_26 are inline; together with service_27 they form one consecutive
     * run up to 2131887789.
     */
    public static final int service_00;
    public static final int service_01;
    public static final int service_02 = 2131887764;
    public static final int service_03 = 2131887765;
    public static final int service_04 = 2131887766;
    public static final int service_05 = 2131887767;
    public static final int service_06 = 2131887768;
    public static final int service_07 = 2131887769;
    public static final int service_08 = 2131887770;
    public static final int service_09 = 2131887771;
    public static final int service_10 = 2131887772;
    public static final int service_11 = 2131887773;
    public static final int service_12 = 2131887774;
    public static final int service_13 = 2131887775;
    public static final int service_14 = 2131887776;
    public static final int service_15 = 2131887777;
    public static final int service_16 = 2131887778;
    public static final int service_17 = 2131887779;
    public static final int service_18 = 2131887780;
    public static final int service_19 = 2131887781;
    public static final int service_20 = 2131887782;
    public static final int service_21 = 2131887783;
    public static final int service_22 = 2131887784;
    public static final int service_23 = 2131887785;
    public static final int service_24 = 2131887786;
    public static final int service_25 = 2131887787;
    public static final int service_26 = 2131887788;
    public static final int service_27;
    /**
     * These five ids continue right after service_27, from 2131887790 to 2131887794, and are all
     * set in the static block.
     */
    public static final int service_oneplus_01;
    public static final int service_oneplus_27;
    public static final int service_oneplus_28;
    public static final int service_realme_01;
    public static final int service_realme_27;
    public static final int settings_user_agreement_limited;
    /**
     * third_party_info_00 to _11 run from 2131887936 to 2131887947, the av_sdk series continues
     * from 2131887948 through 2131887957, and third_party_info_date follows at 2131887958.
     */
    public static final int third_party_info_00 = 2131887936;
    public static final int third_party_info_01 = 2131887937;
    public static final int third_party_info_02 = 2131887938;
    public static final int third_party_info_03 = 2131887939;
    public static final int third_party_info_04 = 2131887940;
    public static final int third_party_info_05 = 2131887941;
    public static final int third_party_info_06 = 2131887942;
    public static final int third_party_info_07 = 2131887943;
    public static final int third_party_info_08 = 2131887944;
    public static final int third_party_info_09 = 2131887945;
    public static final int third_party_info_10 = 2131887946;
    public static final int third_party_info_11 = 2131887947;
    public static final int third_party_info_av_sdk_00 = 2131887948;
    public static final int third_party_info_av_sdk_01 = 2131887949;
    public static final int third_party_info_av_sdk_02 = 2131887950;
    public static final int third_party_info_av_sdk_03 = 2131887951;
    public static final int third_party_info_av_sdk_04 = 2131887952;
    public static final int third_party_info_av_sdk_05 = 2131887953;
    public static final int third_party_info_av_sdk_06 = 2131887954;
    public static final int third_party_info_av_sdk_07 = 2131887955;
    public static final int third_party_info_av_sdk_08 = 2131887956;
    public static final int third_party_info_av_sdk_09 = 2131887957;
    public static final int third_party_info_date = 2131887958;
    /**
     * Both are set in the static block, at 2131888025 and 2131888026.
     */
    public static final int url_www_oppo_feedback_01;
    public static final int url_www_realme_feedback_01;

    static {
        // Assigns each of the 15 fields declared without an initializer exactly once, as final
        // fields require; leaving one out would not compile.
        click_download = 2131886728;
        click_download_limited = 2131886729;
        download_user_agreement = 2131886992;
        personal_protect_protocal = 2131887630;
        service_00 = 2131887762;
        service_01 = 2131887763;
        service_27 = 2131887789;
        service_oneplus_01 = 2131887790;
        service_oneplus_27 = 2131887791;
        service_oneplus_28 = 2131887792;
        service_realme_01 = 2131887793;
        service_realme_27 = 2131887794;
        settings_user_agreement_limited = 2131887888;
        url_www_oppo_feedback_01 = 2131888025;
        url_www_realme_feedback_01 = 2131888026;
    }

    private R$string() {}
}
