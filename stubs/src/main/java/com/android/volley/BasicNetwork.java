// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/** Performs one request over HttpURLConnection, retrying as the request's RetryPolicy allows. */
class BasicNetwork {

    private BasicNetwork() {
    }

    static NetworkResponse performRequest(Request<?> request, Cache.Entry entry) throws VolleyError {
        while (true) {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            int status = -1;
            try {
                Map<String, String> headers = new HashMap<String, String>();
                if (entry != null) {
                    if (entry.etag != null) {
                        headers.put("If-None-Match", entry.etag);
                    }
                    if (entry.lastModified > 0) {
                        headers.put("If-Modified-Since", formatDate(entry.lastModified));
                    }
                }
                headers.putAll(request.getHeaders());
                connection = open(request, headers);
                status = connection.getResponseCode();
                if (status == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                Map<String, String> responseHeaders = readHeaders(connection);
                long time = System.currentTimeMillis() - start;
                if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (entry == null) {
                        return new NetworkResponse(status, null, responseHeaders, true, time);
                    }
                    Map<String, String> merged = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    merged.putAll(entry.responseHeaders);
                    merged.putAll(responseHeaders);
                    return new NetworkResponse(status, entry.data, merged, true, time);
                }
                if (status >= 200 && status <= 299) {
                    InputStream in = connection.getInputStream();
                    try {
                        byte[] data = request.readBody(in, connection.getContentLength());
                        return new NetworkResponse(status, data, responseHeaders, false,
                                System.currentTimeMillis() - start);
                    } finally {
                        in.close();
                    }
                }
                NetworkResponse errorResponse = new NetworkResponse(status, readError(connection),
                        responseHeaders, false, time);
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    request.getRetryPolicy().retry(new AuthFailureError(errorResponse));
                } else {
                    throw new ServerError(errorResponse);
                }
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                if (status == -1) {
                    throw new NoConnectionError(e);
                }
                throw new VolleyError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static HttpURLConnection open(Request<?> request, Map<String, String> headers)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeout = request.getTimeoutMs();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A header without a value (for example ClientInfo's unknown phone) is not sent.
            if (header.getKey() != null && header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setRequestMethod("POST");
                    writeBody(connection, request, body);
                }
                break;
            case Request.Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                writeBody(connection, request, request.getBody());
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, request, request.getBody());
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            default:
                throw new IllegalStateException("Unknown method type " + request.getMethod());
        }
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request, byte[] body) throws IOException {
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", request.getBodyContentType());
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            int written = 0;
            while (written < body.length) {
                int count = Math.min(8192, body.length - written);
                out.write(body, written, count);
                written += count;
                request.onBodyWritten(written, body.length);
            }
        } finally {
            out.close();
        }
    }

    private static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null || header.getValue() == null) {
                continue;
            }
            StringBuilder value = new StringBuilder();
            for (String part : header.getValue()) {
                if (value.length() > 0) {
                    value.append(", ");
                }
                value.append(part);
            }
            headers.put(header.getKey(), value.toString());
        }
        return headers;
    }

    private static byte[] readError(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static String formatDate(long epochMs) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(epochMs));
    }
}
