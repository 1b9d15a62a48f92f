/*
 * Performs one HTTP request to a fixed URL with a fixed method and an optional body, and logs
 * either the status code or the exception. Every Exception is caught, so a failing report doesn't
 * propagate out of a pooled thread.
 */
package com.alnenia.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one report (impression, tracking, click) to a URL; a non-empty content is sent as the
 * request body. The answer is read and dropped.
 */
public class ClientReportRunnable implements Runnable {
    private final String content;
    private final String url;
    private final String method;

    public ClientReportRunnable(String content, String url, String method) {
        this.content = content;
        this.url = url;
        this.method = method;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read phases each wait at most 10 seconds, so an unreachable tracker
            // holds a worker thread only for a bounded time.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (content != null && !content.isEmpty()) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Asking for the status code is what completes the request. When there is a body, this
            // happens after the output stream above has been closed.
            int code = connection.getResponseCode();
            AdViewUtils.logInfo("report " + method + " " + url + " -> " + code);
        } catch (Exception e) {
            AdViewUtils.logInfo("report " + method + " " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                // Disconnect runs in finally, so the connection is released after success and
                // failure alike.
                connection.disconnect();
            }
        }
    }
}
