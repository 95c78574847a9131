/*
 * Enumerates metadata keys, each paired with a fixed string held in value. getValue returns that
 * string, and allConstants lists all eighteen constants in declaration order.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum SubmitMetadataKey
{
    METADATA_SUBMIT_TYPE("submit_type"),
    METADATA_SHA256("sha256"),
    METADATA_FILENAME("file_name"),
    METADATA_UNIQUE_ID("submit_unid"),
    METADATA_GUID("install_guid"),
    METADATA_VPS_VERSION("vps_version"),
    METADATA_APP_VERSION("program_version"),
    METADATA_SUBMIT_TIME("date_submit"),
    METADATA_OS_VERSION("os_build_android"),
    METADATA_DEVICE_INFO("mobile_device"),
    METADATA_APPLICATION_NAME("app_name"),
    METADATA_SUBMIT_DESCRIPTION("desc"),
    METADATA_SUBMITTER_EMAIL("email"),
    METADATA_VIRUS("virus"),
    METADATA_FILE_SPLIT_PARENT_SHA256("file_split_parent_sha256"),
    METADATA_FILE_SPLIT_PARENT_FILE_NAME("file_split_parent_file_name"),
    METADATA_FILE_SPLIT_SHA256("file_split_sha256"),
    METADATA_FILE_SPLIT_FILE_NAME("file_split_file_name");

    /**
     * Constant names and their strings do not always match (METADATA_APP_VERSION maps to
     * program_version), so conversion to or from text must use value rather than name().
     */
    public final String value;

    SubmitMetadataKey(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Builds a new array on each call, so callers may change the result freely. Because the list
     * is written by hand, it includes only the constants named here.
     */
    public static final SubmitMetadataKey[] allConstants()
    {
        return new SubmitMetadataKey[] {
                METADATA_SUBMIT_TYPE, METADATA_SHA256, METADATA_FILENAME, METADATA_UNIQUE_ID, METADATA_GUID, METADATA_VPS_VERSION,
                METADATA_APP_VERSION, METADATA_SUBMIT_TIME, METADATA_OS_VERSION, METADATA_DEVICE_INFO, METADATA_APPLICATION_NAME,
                METADATA_SUBMIT_DESCRIPTION, METADATA_SUBMITTER_EMAIL, METADATA_VIRUS, METADATA_FILE_SPLIT_PARENT_SHA256,
                METADATA_FILE_SPLIT_PARENT_FILE_NAME, METADATA_FILE_SPLIT_SHA256, METADATA_FILE_SPLIT_FILE_NAME};
    }
}
