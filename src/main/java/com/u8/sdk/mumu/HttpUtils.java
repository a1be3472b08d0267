package com.u8.sdk.mumu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls for callers already on a worker thread.
 */
public class HttpUtils {
    /**
     * In milliseconds; applied to connecting and separately to each read, so a slow reply can take
     * longer than 5 s in all.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Posts a JSON body with the given headers and returns the reply body (the error body for an
     * error status), or "" when there is none. Network failures throw.
     */
    public static String httpPost(String url, Map<String, String> headers, String body) throws Exception {
        // openConnection doesn't connect yet; every setting below must come before
        // getOutputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Set after the defaults, so a caller header named Content-Type or Accept
                    // replaces them.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream os = connection.getOutputStream();
            // body must not be null.
            os.write(body.getBytes("UTF-8"));
            os.close();
            int code = connection.getResponseCode();
            // At status 400 and above getInputStream throws, so the error body is read instead;
            // getErrorStream gives null when there is none.
            InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (is == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            is.close();
            // Bytes are decoded once at the end, so a UTF-8 character split across two 1024-byte
            // reads still comes out whole.
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including a throw from writing or reading.
            connection.disconnect();
        }
    }
}
