/*
 * Holds handles for XML resources, read through Resources.getXml as parsers.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$xml {
    public static final int local_default_virus_config = 2132082700;
    public static final int virus_white_description_config = 2132082720;

    private R$xml() {
    }
}
