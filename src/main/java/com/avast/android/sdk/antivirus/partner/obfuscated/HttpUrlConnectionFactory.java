/*
 * Performs an HTTP GET for a URL string and returns the connected HttpURLConnection wrapped as an
 * HttpResponse3.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionFactory implements ResponseFetcher {

    @Override
    public HttpResponse3 fetch(String url) throws IOException {
        // A malformed URL throws MalformedURLException, an IOException, before any connection
        // opens.
        URL urlObj = new URL(url);

        HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
        urlConnection.setRequestMethod("GET");

        urlConnection.connect();

        return new HttpResponseWrapper(urlConnection);
    }
}
