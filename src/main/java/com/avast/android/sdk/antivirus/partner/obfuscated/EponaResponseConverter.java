/*
 * Converts a com.heytap.epona Response into a com.oplus.epona Response, carrying the bundle over
 * on success and an error otherwise.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Response;

public class EponaResponseConverter implements Converter2<Response, com.oplus.epona.Response> {
    @Override
    public com.oplus.epona.Response convert(Response response) {
        boolean successful = response.isSuccessful();
        if (successful) {
            return com.oplus.epona.Response.newResponse(response.getBundle());
        } else {
            // If checkThrowable throws, that exception becomes the error; if it returns normally,
            // the message text is used instead.
            try {
                response.checkThrowable(Exception.class);
            } catch (Exception e) {
                return com.oplus.epona.Response.errorResponse(e);
            }
            return com.oplus.epona.Response.errorResponse(response.getMessage());
        }
    }
}
