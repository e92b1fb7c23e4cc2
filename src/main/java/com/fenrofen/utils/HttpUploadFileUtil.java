/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection and returns the reply text. The
 * order is: each text part, then each file part with its bytes streamed from disk, then the
 * closing boundary. Only a 2xx reply is read. Any IOException, including a non-2xx status, is
 * logged and turns into an empty string plus a failure message to the shared handler. The handler
 * is static, so every instance and every static call reports to the handler passed to the most
 * recent constructor.
 */
package com.fenrofen.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart form upload (text fields and files), run by the callers on a worker thread. The result
 * goes to the handler given last to the constructor: what 1 with the reply body in obj, what 2 on a
 * failure. Without a handler the result is only returned.
 */
public class HttpUploadFileUtil {
    private static final String TAG = "HttpUploadFile";
    /**
     * Shared by all instances, so creating a new instance redirects the reports of every later
     * upload.
     */
    private static Handler handler;

    public HttpUploadFileUtil(Handler handler) {
        HttpUploadFileUtil.handler = handler;
    }

    /**
     * POSTs the text fields and the files (part name = key, value = file path) as
     * multipart/form-data. contentType is the files' type; empty: guessed from the file name.
     *
     * @return the reply body, or "" on a failure
     */
    public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, String> fileMap, String contentType) {
        // A random part with its dashes removed makes it very unlikely that the boundary appears
        // inside a field value or file content.
        String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Closing this stream before getResponseCode completes the request body. Reading the
            // status while parts are still being written would end the request early.
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                if (textMap != null) {
                    for (Map.Entry<String, String> e : textMap.entrySet()) {
                        // Null values are skipped rather than sent as the text "null". Empty
                        // strings are still sent.
                        if (e.getValue() == null) {
                            continue;
                        }
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                                + e.getValue() + "\r\n");
                    }
                }
                if (fileMap != null) {
                    for (Map.Entry<String, String> e : fileMap.entrySet()) {
                        if (e.getValue() == null) {
                            continue;
                        }
                        File file = new File(e.getValue());
                        // An explicit contentType applies to every file. Otherwise the type comes
                        // from the extension, for example photo.jpg gives image/jpeg, and an
                        // unknown extension falls back to application/octet-stream.
                        String type = TextUtils.isEmpty(contentType) ? URLConnection.guessContentTypeFromName(file.getName()) : contentType;
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                                + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                        // A missing file throws FileNotFoundException, an IOException, so the
                        // whole upload fails with code 2.
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                        write(out, "\r\n");
                    }
                }
                // The trailing "--" marks the last boundary. Without it the server cannot tell
                // where the form ends.
                write(out, "--" + boundary + "--\r\n");
            }
            int code = conn.getResponseCode();
            // Non-2xx statuses are routed into the catch below, so callers get the same "" and
            // code 2 as for a network error.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + urlStr);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, body);
            }
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            String result = body.toString("UTF-8");
            report(1, result);
            return result;
        } catch (IOException e) {
            Log.e(TAG, "upload to " + urlStr + " failed", e);
            report(2, null);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void report(int what, Object obj) {
        // The handler is copied once, so a constructor call on another thread cannot change it
        // between the null check and the send.
        Handler h = handler;
        if (h != null) {
            Message message = h.obtainMessage(what, obj);
            h.sendMessage(message);
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream. Each chunk writes only the n bytes just read,
        // up to 8192 at a time.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
