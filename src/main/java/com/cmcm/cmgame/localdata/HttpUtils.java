/*
 * Wraps HttpURLConnection for the SDK's GET and POST calls. Both go through open, which sets the
 * method, one timeout for connect and read, and the caller's headers, and then through read, which
 * returns a body only for 2xx codes and always disconnects. get turns an IOException into null, so
 * its null means either a failure or a non-2xx answer; post lets the IOException out, so its
 * caller can tell a lost connection from a refused answer.
 */
package com.cmcm.cmgame.localdata;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * SDK 的 HTTP 请求（HttpURLConnection）
 */
public class HttpUtils {

    /**
     * In milliseconds, used for both the connect and the read timeout; get uses it when given
     * null, and post always.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * GET with the params added to the query.
     *
     * @param timeoutMillis null for the default
     * @return the body of a 2xx answer, else null
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headers,
                             Integer timeoutMillis) {
        // Uri.Builder encodes each param and appends it after any query the url already has, so
        // url "h?a=1" with b = "x y" gives "h?a=1&b=x%20y".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        try {
            HttpURLConnection connection = open(builder.build().toString(), "GET", headers,
                    timeoutMillis != null ? timeoutMillis : DEFAULT_TIMEOUT);
            return read(connection);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * POST of a JSON body; throws when there is no answer.
     *
     * @return the body of a 2xx answer, else null
     */
    public static String post(String url, Map<String, String> headers, String jsonBody) throws IOException {
        HttpURLConnection connection = open(url, "POST", headers, DEFAULT_TIMEOUT);
        connection.setDoOutput(true);
        // Set after the caller's headers, so it replaces any Content-Type they passed.
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            // A null body is sent as an empty one; try-with-resources closes the stream before
            // read asks for the response code.
            out.write((jsonBody != null ? jsonBody : "").getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static HttpURLConnection open(String url, String method, Map<String, String> headers, int timeout)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // Codes outside 200..299, such as 304 or 404, give null without reading the body.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Decoding once at the end keeps a UTF-8 character split across two 8192-byte
                // chunks whole.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                IoUtils.closeQuietly(in);
            }
        } finally {
            // Runs even when reading throws, so no connection is left open.
            connection.disconnect();
        }
    }
}
