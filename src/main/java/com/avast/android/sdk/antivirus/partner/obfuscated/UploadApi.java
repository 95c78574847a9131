/*
 * Declares one upload call to the path / that sends ip under x-forwarded-for and data under data.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface UploadApi {

    @x82
    @h74("/")
    sa0<String> upload(
            @yg2("x-forwarded-for") String ip,
            @ry1("data") String data
    );
}
