/*
 * Sends form-encoded POST requests over HttpURLConnection and reads the whole response body as
 * UTF-8 text. Callers get a null result for any non-200 status and an IOException for network
 * failures, so they must handle both.
 */
package com.caltavex.android.apps.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP transport of MbsClient.
 */
public class MbsBase {
    /**
     * Applied separately to connecting and to each read, so a slow server can take longer than 15
     * s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts params as a form body to url and returns the answer's text, or null when the server
     * answers with an error status. A connection failure throws.
     */
    protected String executePost(String url, String params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                // Params are sent as given, so the caller must encode them already, e.g.
                // "a=1&b=x%20y".
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }

            // Any status other than 200, including other 2xx codes such as 204, gives null, and
            // the error body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Collects raw bytes until the end of the stream and decodes them only at the end,
                // so a multi-byte UTF-8 character split across two buffers still decodes
                // correctly.
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on every path, including null returns and exceptions, so the connection is
            // always released.
            connection.disconnect();
        }
    }
}
