// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GETs url and writes the body to downloadPath (through a temporary file, so the path only
 * exists once the download is complete); the answer is downloadPath. Progress goes to the
 * progress listener on the main thread, with totalSize -1 when the server sends no length.
 */
public class DownloadRequest extends Request<String> {

    private final String mDownloadPath;
    private final Response.Listener<String> mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Response.ProgressListener mProgressListener;

    public DownloadRequest(String url, String downloadPath, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mDownloadPath = downloadPath;
        mListener = listener;
    }

    public void setOnProgressListener(Response.ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    protected byte[] readBody(InputStream in, long contentLength) throws IOException {
        File target = new File(mDownloadPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File partial = new File(mDownloadPath + ".part");
        OutputStream out = new FileOutputStream(partial);
        boolean complete = false;
        try {
            byte[] buffer = new byte[8192];
            long transferred = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                transferred += count;
                postProgress(transferred, contentLength);
            }
            out.close();
            if (target.exists()) {
                target.delete();
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot move the download to " + mDownloadPath);
            }
            complete = true;
        } finally {
            out.close();
            if (!complete) {
                partial.delete();
            }
        }
        return new byte[0];
    }

    private void postProgress(final long transferred, final long total) {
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

    /** The file is on disk; nothing is kept in the cache. */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(mDownloadPath, null);
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
