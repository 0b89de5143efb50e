/*
 * Sends report traffic over HttpURLConnection through one shared instance. post writes a JSON
 * body, postFiles builds a multipart/form-data body by hand from the JSON's fields and the files,
 * and download streams a GET reply into a FileBody. Each call opens its own connection through
 * open with 15-second timeouts, reads the reply through readString or FileBody, and disconnects in
 * finally. An IOException becomes an HttpResponse with code -1 and the exception's text, so
 * callers check the code rather than catch.
 */
package com.valbelix.util.http;

import com.valbelix.util.ConfigUtil;
import com.valbelix.util.http.request.body.FileBody;
import com.valbelix.util.http.response.HttpResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * 上报用的 HTTP 客户端（HttpURLConnection）：JSON posts, multipart file posts and downloads.
 * A request that fails gives code -1 and the error text as body.
 */
public class HttpClient {

    private static final int TIMEOUT = 15000;
    /**
     * The boundary is fixed once per process from nanoTime in hex; for example, 255 gives
     * "----valbelixff". The server splits the parts on it.
     */
    private static final String BOUNDARY = "----valbelix" + Long.toHexString(System.nanoTime());

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return Holder.INSTANCE;
    }

    /** posts the JSON as the body */
    public HttpResponse post(String url, JSONObject jo) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null JSON object is sent as "{}".
            connection.getOutputStream().write((jo != null ? jo.toString() : "{}").getBytes(StandardCharsets.UTF_8));
            return readString(connection);
        } catch (IOException e) {
            return new HttpResponse(-1, e.toString());
        } finally {
            disconnect(connection);
        }
    }

    /** posts the JSON's fields and the files (by their names) as multipart/form-data */
    public HttpResponse postFiles(String url, JSONObject jo, Map<String, File> files) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (jo != null) {
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each field becomes its own part, named by its key and holding the string
                    // form of jo.opt; for example, {"uid":7} gives a part "uid" whose text is 7.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                            + jo.opt(key) + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // Every file part uses the field name "file", and the map key becomes its
                    // filename.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + entry.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    // The file stream is closed after copying; a missing file throws
                    // FileNotFoundException, which is an IOException, so the call returns -1.
                    try (FileInputStream in = new FileInputStream(entry.getValue())) {
                        copy(in, out);
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            // The trailing "--" after the last boundary ends the body; without it the server
            // cannot tell where the form stops.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return readString(connection);
        } catch (IOException e) {
            return new HttpResponse(-1, e.toString());
        } finally {
            disconnect(connection);
        }
    }

    /** downloads into the body's file; the response's body is the file */
    public HttpResponse download(String url, Map<String, String> headers, FileBody body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            // Only a 200 writes the file; any other code is returned with the file left untouched.
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    body.write(in);
                }
            }
            return new HttpResponse(code, body.getFile());
        } catch (IOException e) {
            return new HttpResponse(-1, e.toString());
        } finally {
            disconnect(connection);
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(method);
        // Only POST writes a body, so only POST asks for an output stream.
        connection.setDoOutput("POST".equals(method));
        return connection;
    }

    private static HttpResponse readString(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // For codes of 400 and up, getInputStream throws, so the body is read from getErrorStream,
        // which may be null. A 404 with text "not found" gives (404, "not found"), and a null
        // stream gives an empty body.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                copy(in, out);
            } finally {
                ConfigUtil.closeQuietly(in);
            }
        }
        // The body is decoded as UTF-8 whatever charset the server declares.
        return new HttpResponse(code, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation happen once, so all callers share one instance.
     */
    private static class Holder {
        private static final HttpClient INSTANCE = new HttpClient();
    }
}
