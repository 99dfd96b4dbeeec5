// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data upload: the multipart params first, then the files, each as one part.
 * Upload progress goes to the progress listener on the main thread; a MyListener also receives
 * the request. Subclasses parse the answer.
 */
public abstract class MultiPartRequest<T> extends Request<T> {

    private static final String CRLF = "\r\n";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Response.Listener<T> mListener;
    private final Map<String, String[]> mMultipartParams = new LinkedHashMap<String, String[]>();
    private final Map<String, String> mFileUploads = new LinkedHashMap<String, String>();
    private final String mBoundary = "VolleyMultipartBoundary" + System.currentTimeMillis();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Response.ProgressListener mProgressListener;

    public MultiPartRequest(int method, String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // An upload is never answered from the cache.
        setShouldCache(false);
    }

    /** Sends the file at filePath as the part name (with its file name). */
    public void addFile(String name, String filePath) {
        mFileUploads.put(name, filePath);
    }

    /** Sends value as the part name with the given Content-Type. */
    public void addMultipartParam(String name, String contentType, String value) {
        mMultipartParams.put(name, new String[] { contentType, value });
    }

    public void addStringParam(String name, String value) {
        addMultipartParam(name, "text/plain; charset=UTF-8", value);
    }

    public void setOnProgressListener(Response.ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String[]> param : mMultipartParams.entrySet()) {
                String value = param.getValue()[1];
                writeText(body, "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF
                        + "Content-Type: " + param.getValue()[0] + CRLF + CRLF
                        + (value == null ? "" : value) + CRLF);
            }
            for (Map.Entry<String, String> upload : mFileUploads.entrySet()) {
                File file = new File(upload.getValue());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                writeText(body, "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + upload.getKey() + "\"; filename=\""
                        + file.getName() + "\"" + CRLF
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF
                        + "Content-Transfer-Encoding: binary" + CRLF + CRLF);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        body.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                writeText(body, CRLF);
            }
            writeText(body, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read the upload: " + e.getMessage(), e);
        }
        return body.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected void onBodyWritten(final long transferred, final long total) {
        final Response.ProgressListener listener = mProgressListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(transferred, total);
                }
            });
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener instanceof MyListener) {
            ((MyListener<T>) mListener).onResponse(response, this);
        } else if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /** A listener that is also handed the upload that answered. */
    public abstract static class MyListener<T> implements Response.Listener<T> {

        @Override
        public void onResponse(T response) {
            onResponse(response, null);
        }

        public void onResponse(T response, MultiPartRequest<T> request) {
        }
    }
}
