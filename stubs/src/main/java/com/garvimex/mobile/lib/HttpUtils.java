package com.garvimex.mobile.lib;

import android.os.Handler;
import android.os.Looper;

import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.lib.http.ResponseInfo;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.lib.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the xUtils-2 copy (com.garvimex.mobile.lib) the ETC SDK was built with: sends a
 * request over HttpURLConnection on a background thread and reports on the main thread
 * (onStart, then onSuccess with the body as a String, or onFailure with the HTTP status, 0 when no
 * answer came). GET answers are kept for the configured cache expiry (0 = not kept). The Apache
 * SSL factory and scheme are recorded; HttpURLConnection uses the platform's TLS for https.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Object[]> GET_CACHE = new HashMap<String, Object[]>();

    private final int timeout;
    private long currentExpiry;
    private long defaultExpiry;
    private SSLSocketFactory sslSocketFactory;
    private final List<Scheme> schemes = new ArrayList<Scheme>();

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.currentExpiry = expiry;
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        this.defaultExpiry = expiry;
        return this;
    }

    public HttpUtils configSSLSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
        return this;
    }

    public HttpUtils configRegisterScheme(Scheme scheme) {
        schemes.add(scheme);
        return this;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        callBack.onStart();
        final long expiry = currentExpiry > 0 ? currentExpiry : defaultExpiry;
        if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
            synchronized (GET_CACHE) {
                Object[] hit = GET_CACHE.get(url);
                if (hit != null && (Long) hit[0] > System.currentTimeMillis()) {
                    deliver(callBack, (String) hit[1], 200, null);
                    return;
                }
            }
        }
        new Thread("garvimex-http") {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    if (params != null) {
                        for (Header header : new ArrayList<Header>(params.getHeaders())) {
                            if (header.getValue() != null) {
                                conn.addRequestProperty(header.getName(), header.getValue());
                            }
                        }
                        if (params.getContentType() != null) {
                            conn.setRequestProperty("Content-Type", params.getContentType());
                        }
                    }
                    HttpEntity entity = params == null ? null : params.getEntity();
                    if (method == HttpRequest.HttpMethod.POST && entity != null) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String body = in == null ? "" : read(in);
                    conn.disconnect();
                    if (status >= 300) {
                        deliver(callBack, null, status,
                                new HttpException(status, conn.getResponseMessage()));
                        return;
                    }
                    if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                        synchronized (GET_CACHE) {
                            GET_CACHE.put(url, new Object[]{System.currentTimeMillis() + expiry, body});
                        }
                    }
                    deliver(callBack, body, status, null);
                } catch (IOException e) {
                    deliver(callBack, null, 0, new HttpException(0, e.toString()));
                }
            }
        }.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final RequestCallBack<T> callBack, final String body,
                                    final int status, final HttpException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else {
                    callBack.onSuccess(new ResponseInfo<T>((T) body, status));
                }
            }
        });
    }
}
