/*
 * Uploads a file to a server and reports the outcome to a listener, over one of two transports
 * chosen by the constructor used. The ip/port constructor feeds the two upload methods: each runs
 * FileUploadBlockClient on a new thread and posts the outcome back to the main thread through a
 * Handler. The url constructor feeds uploadhttp, which queues a Volley multipart POST. Its
 * callbacks turn the JSON reply into Result and call success, progress or fail on
 * FileUploadListener2.
 */
package com.telrazo.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.file.client.FileUploadBlockClient;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.FileIOUtils;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FileUpload {


    /**
     * Set only by the four-argument constructor; when null, both upload methods return without
     * doing anything or calling the listener.
     */
    public String ip;
    public int port;
    public String usercode;
    public String fileType;
    FileUploadBlockClient client;
    /**
     * Set only by the three-argument constructor; uploadhttp acts only when it is non-null and
     * starts with "http".
     */
    public String url;


    public FileUpload(String usercode, String filetype, String ip, int port) {
        super();
        this.usercode = usercode;
        this.fileType = filetype;
        this.ip = ip;
        this.port = port;
    }

    public FileUpload(String usercode, String filetype, String url) {
        super();
        this.usercode = usercode;
        this.fileType = filetype;
        this.url = url;
    }

    /**
     * 废弃旧版的上传接口
     */
    @Deprecated
    public void upload(final Context context, final File file, final boolean isZip, final FileUploadListener listener) {
        // FileUploadListener has no failure callback, so when the client throws, success is still
        // posted, with a null URI.
        if (ip != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FileUploadBlockClient client = new FileUploadBlockClient(ip, port);
                    // The whole file is read into memory before sending.
                    byte[] data = FileIOUtils.toBytes(file);
                    String filepath = "ixlebex";
                    // Produces names like "u1123.jpg" for usercode "u1", time 123 ms and fileType
                    // "jpg".
                    String filename = usercode + System.currentTimeMillis() + "." + fileType;
                    String url = null;
                    try {
                        url = client.upload(data, usercode, filepath, fileType, filename, isZip, null);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    final String fileUri = url;
                    // Posting through the main looper runs the listener on the UI thread rather
                    // than on this worker thread.
                    new Handler(context.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            listener.success(fileUri);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Sends the file as the multipart part "file"; with a null or missing file the POST still goes
     * out, only without that part.
     */
    public void uploadhttp(final Context context, final File file, final boolean isZip, final FileUploadListener2 listener) {

        if (url != null && url.startsWith("http")) {
            RequestQueue requestQueue = BaseVolley.getRequestQueue(context);

            // The anonymous subclass supplies plain-string decoding of the body and per-request
            // headers from ClientInfo.
            MultiPartRequest<String> request = new MultiPartRequest<String>(
                    Request.Method.POST, url, RequestOkListener(listener),
                    RequestErrorListener(listener)) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        // Uses the charset named in the response headers. An unsupported charset
                        // falls back to the platform default.
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }

                    // Cache metadata comes from the response headers, so Volley caching follows
                    // the server's directives.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return ClientInfo.build(context).getHeadMap();
                }
            };


            if (file != null && file.exists()) {
                request.addFile("file", file.getAbsolutePath());
                // Arguments are timeout in ms, retry count and backoff multiplier: 30 s with no
                // retries for a file, 5 s when there is none.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            } else {
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            }
            // 设置请求的Tag标签
            request.setTag(this);
            request.setOnProgressListener(new Response.ProgressListener() {
                @Override
                public void onProgress(long transferredBytes, long totalSize) {
                    // Multiplies in long before the cast, so large files do not overflow; 512 of
                    // 1024 bytes gives 50.
                    int jindu = (int) (transferredBytes * 100 / totalSize);
                    // Progress stops at 99; completion is signalled only by success or fail once
                    // the server reply is parsed.
                    if (jindu > 99)
                        jindu = 99;
                    listener.progress(jindu);

                }
            });
            // 加到请求队列中
            requestQueue.add(request);
        }
    }

    /**
     * Every Volley error, timeouts included, maps to the same fixed failure text.
     */
    private Response.ErrorListener RequestErrorListener(final FileUploadListener2 listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.fail("文件上传失败");
            }
        };
    }

    private Response.Listener<String> RequestOkListener(final FileUploadListener2 listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FileUP", response);

                // An empty body fails with an empty message and skips JSON parsing.
                if (TextUtils.isEmpty(response))
                    listener.fail("");
                else {
                    try {
                        Result result = new Gson().fromJson(response, Result.class);
                        // Success needs both code 0 and a data object. A reply such as
                        // {"code":0,"message":"ok","data":{"fileUri":"x"}} yields "x". Any other
                        // code passes the server's message, which may be null, to fail.
                        if (result.code == 0 && result.data != null) {
                            listener.success(result.data.fileUri);
                        } else {
                            listener.fail(result.message);
                        }
                    } catch (JsonSyntaxException e) {
                        listener.fail("");
                    }
                }
            }
        };
    }


    /**
     * 上传文件到服务器
     */
    public void upload(final Context context, final File file, final boolean isZip, final FileUploadListener2 listener) {
        // Unlike the deprecated overload, this one reports failures through fail and passes the
        // listener into the client call.
        if (ip != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FileUploadBlockClient client = new FileUploadBlockClient(ip, port);
                    byte[] data = FileIOUtils.toBytes(file);
                    String filepath = "ixlebex";
                    String filename = usercode + System.currentTimeMillis() + "." + fileType;
                    String result = null;
                    String url = null;
                    try {
                        url = client.upload(data, usercode, filepath, fileType, filename, isZip, listener);
                    } catch (Exception e) {
                        // Only the exception message is kept; it becomes the fail text on the main
                        // thread.
                        result = e.getMessage();
                    }
                    final String fileUri = url;
                    final String finalResult = result;
                    new Handler(context.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // The URI takes precedence over the error text. Without a URI, fail
                            // is called, with a fixed text when there is no error text.
                            if (!TextUtils.isEmpty(fileUri)) {
                                listener.success(fileUri);
                            } else {
                                listener.fail(TextUtils.isEmpty(finalResult) ? "文件上传失败" : finalResult);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Gson fills these fields by name from the JSON reply of uploadhttp; data holds the uploaded
     * file's URI.
     */
    public class Result {
        public String message;
        public int code;
        public Data data;


        public class Data {
            public String fileUri;
        }
    }

    public interface FileUploadListener {
        public void success(String url);
    }


    /**
     * uploadhttp reports progress as 0 to 99, then exactly one of success or fail. The fail
     * message may be empty, fixed text or the server's message.
     */
    public interface FileUploadListener2 {
        public void success(String url);

        public void progress(int progress);

        public void fail(String message);
    }
}
