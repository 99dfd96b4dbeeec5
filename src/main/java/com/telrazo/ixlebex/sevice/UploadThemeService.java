/*
 * Uploads a post whose details arrive as intent extras and records whether it succeeded. A post
 * with no images goes out as a GET to the given URL. A post with images goes out as a multipart
 * POST carrying the zip file. Both requests share one success listener and one error listener. On
 * success, the post's record is deleted from FailThemeDB. On any failure, the post's record is
 * added to FailThemeDB. Either way an UploadThemeEvent is posted on the bus 500 ms later and the
 * service stops itself.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.db.FailThemeDB;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UploadThemeService extends Service {

    FailThemeDB db;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can pass a null intent when it restarts the service; in that case nothing is
        // sent.
        if(intent !=null) {
            String url = intent.getStringExtra("url");
            String zipFile = intent.getStringExtra("zipFile");
            LiuYanInfo liuYanInfo =(LiuYanInfo)intent.getParcelableExtra("info");
            // The post is stamped with the URL, zip path and tag before any outcome, so the copy
            // written to FailThemeDB carries what the request used.
            liuYanInfo.oprating=true;
            String tag=intent.getStringExtra("tag");
            liuYanInfo.uploadUrl=url;
            liuYanInfo.zipPath=zipFile;
            liuYanInfo.tag=tag;

            // A missing or empty URL fails at once: no request is made, but the failure is stored
            // and posted like a network failure.
            if(url==null||url.equals("")){
                liuYanInfo.isFail = true;
                oprateDataBase(true,liuYanInfo);
                postEvent(true,tag,liuYanInfo);
                stopSelf();
            }else {
                uploadTheme(url,tag,zipFile,liuYanInfo);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 发表留言
     */
    public void uploadTheme(String url, final String tag, final String zipPath, final LiuYanInfo theme){

        // Whether themeImage is empty chooses the request: null or size 0 sends a plain GET,
        // anything else needs the zip file and a multipart POST.
        if(theme.themeImage==null||theme.themeImage.size()==0) {
            RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());

            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    url, RequestOkListener(url, zipPath, tag, theme), RequestErrorListener(tag, theme), ClientInfo.build(getBaseContext())) {

            };
            // Timeout is 120000 ms with 0 retries and a backoff multiplier of 1.0, so a timed-out
            // upload is not resent and goes straight to the error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            request.setTag(this);
            mQueue.add(request);
        }else {

            // A null zip path or a file that is not on disk is stored and posted as a failure
            // before any request is queued.
            if(zipPath==null){
                theme.isFail = true;
                oprateDataBase(true,theme);
                postEvent(true,tag,theme);
                stopSelf();
                return;
            }
            File file = new File(zipPath);
            if(file==null||!file.exists()){
                theme.isFail = true;
                oprateDataBase(true,theme);
                postEvent(true, tag, theme);
                stopSelf();
                return;
            }
            RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());

            MultiPartRequest<String> multiRequest = new MultiPartRequest<String>(
                    Request.Method.POST,
                    url, RequestOkListener(url, zipPath, tag, theme), RequestErrorListener(tag, theme)) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ClientInfo.build(getBaseContext()).getHeadMap();
                }
            };
            // The zip is attached as the file part "reqPublish.imageZip", and two extra parts
            // carry that field name and the file's own name.
            multiRequest.addFile("reqPublish.imageZip", zipPath);
            multiRequest.addMultipartParam("name", "application/octet-stream", "reqPublish.imageZip");
            multiRequest.addMultipartParam("filename", "application/octet-stream", file.getName());
            multiRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
            multiRequest.setTag(this);
            queue.add(multiRequest);

        }
    }




    /**
     * Any Volley error, including the 120 s timeout, marks the post as failed, stores it, posts
     * the event and stops the service.
     */
    private Response.ErrorListener RequestErrorListener(final String tag, final LiuYanInfo theme){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                theme.isFail=true;
                oprateDataBase(true,theme);
                postEvent(true,tag,theme);
                stopSelf();
            }
        };
    }

    /**
     * Turns the JSON reply into one of three outcomes: success, expired session, or other failure.
     * Each outcome updates FailThemeDB and posts an event.
     */
    private Response.Listener<String> RequestOkListener(final String url, final String path, final String tag, final LiuYanInfo info){
       return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try{

                    // The TypeToken keeps the generic type, so data is parsed as a LiuYanInfo
                    // rather than a raw map.
                    Result<LiuYanInfo> result=new Gson().fromJson(s, new TypeToken<Result<LiuYanInfo>>(){
                    }.getType());
                    // Success needs resultStatus 0 and non-null data. Only then is the uploaded
                    // zip deleted from disk.
                    if(result!=null&&result.resultStatus==0&&result.data!=null){

                        //发表成功删除图片
                        File file=new File(path);
                        if(file!=null&&file.exists()) {
                            file.delete();
                        }

                        // themeImage is copied from the submitted post onto the server's returned
                        // object, which is the one stored and posted.
                        result.data.themeImage=info.themeImage;
                        LiuYanInfo theme=new LiuYanInfo();
                        theme=result.data;
                        theme.oprating=true;
                        theme.uploadUrl=url;
                        theme.zipPath=path;
                        theme.tag=tag;
                        theme.isFail = false;
                        oprateDataBase(false,theme);
                        postEvent(false,tag,theme);
                    }else if(result!=null&&(result.resultStatus==20||result.resultStatus==21)){
                        SessionHelper.init(getBaseContext()).updateSession(null);
                        info.isFail = true;
                        oprateDataBase(true,info);
                        postEvent(true,tag,info);
                    }else {

                        info.isFail = true;
                        oprateDataBase(true,info);
                        postEvent(true,tag,info);

                        stopSelf();
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    info.isFail = true;
                    oprateDataBase(true,info);
                    postEvent(true,tag,info);
                }
                // Reached after every branch, so the service stops whatever the outcome.
                stopSelf();
            }
        };
    }

    /**
     * isFail true adds the post to the fail-theme store through the DAO, and false deletes the
     * matching record.
     */
    public void oprateDataBase(boolean isFail,LiuYanInfo theme){
       if(isFail){
           FailThemeDB.getDaoSession(getBaseContext()).getLiuYanInfoDao().addFailTheme(theme);
       }else {
           FailThemeDB.getDaoSession(getBaseContext()).getLiuYanInfoDao().deleteFailTheme(theme);
       }

    }

    /**
     * The Handler is bound to the calling thread's Looper, and the event is posted 500 ms later.
     * The service has usually already called stopSelf by then.
     */
    public void postEvent(final boolean isFail, final String tag, final LiuYanInfo theme){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new UploadThemeEvent(isFail,theme,tag));
            }
        }, 500);
    }

    /**
     * Bus payload for upload results. tag is the intent's "tag" extra, so subscribers can match
     * the result to the upload they started.
     */
    public class UploadThemeEvent{
        public boolean isFail;
        public LiuYanInfo theme;
        public String tag;
        public UploadThemeEvent(boolean isFail,LiuYanInfo theme,String tag){
            this.isFail=isFail;
            this.theme=theme;
            this.tag=tag;
        }

    }
}
