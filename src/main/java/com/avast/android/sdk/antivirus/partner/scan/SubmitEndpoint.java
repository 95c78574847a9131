/*
 * Submission endpoints, each tied to the string that getValue returns.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum SubmitEndpoint {
    SUBMIT_ENDPOINT_ANDROID_APK("androidAPK"),
    SUBMIT_ENDPOINT_ANDROID_FALSE_POSITIVE("androidFP");

    /**
     * Builds a new array on each call, so callers may change it.
     */
    public static final SubmitEndpoint[] copyValues() {
        return new SubmitEndpoint[]{
                SUBMIT_ENDPOINT_ANDROID_APK,
                SUBMIT_ENDPOINT_ANDROID_FALSE_POSITIVE
        };
    }


    public final String value;

    SubmitEndpoint(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
