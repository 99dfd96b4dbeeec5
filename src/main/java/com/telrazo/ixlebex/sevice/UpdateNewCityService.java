package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.NewCityDTO;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maintains the local city table. It seeds the table from the citys.json asset when empty, and can
 * fetch a newer list whose version is kept in the "cityDB" preferences.
 */
public class UpdateNewCityService extends Service {

    public static String SharePre =  "cityDB";

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        // Seeds only when the table has no rows, so a non-empty table is never reloaded from the
        // asset.
        if(NewCityDBHelper.getDaoSession(getBaseContext()).getCityDao().count() <= 0) {
            initNewCityDBFromTxt(getBaseContext());
        }


        super.onCreate();
    }

    /**
     * Fetches after 10000 ms (10 s). With must set, version -1 is sent, the same value used when
     * no version has been saved.
     */
    private void getCityDelay(final boolean must) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateNewCityService.this.getCitys(must);
            }
        }, 10000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start asks the server for a newer list, 10 s later.
        getCityDelay(false);
        return START_STICKY;
    }

    private void getCitys(final boolean must) {
        // 创建请求队列
        String url = HttpTool.URL + "/config/info_citys2";
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getBaseContext());
        // 请求城市列表
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                RequestBookListener(), RequestBookError(),ClientInfo.build(getBaseContext())) {

            @Override
            public byte[] getBody() throws AuthFailureError {

                ReqCondition condition = new ReqCondition(getBaseContext());


                // Overrides the stored version read in ReqCondition's constructor.
                if(must) {
                    condition.versionNumber = -1;
                }



                Gson gson = new Gson();
                String json = gson.toJson(condition);
                byte[] con = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so this encoding call
                    // does not throw in practice.
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        // Tagging with the service lets queued requests be cancelled by this tag.
        mStringRequest.setTag(this);

        mRequestQueue.add(mStringRequest);
    }
    private StringRequest.MyListener<String> RequestBookListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();

                    Result<ReqResult> result = gson.fromJson(response, new TypeToken<Result<ReqResult>>() {
                    }.getType());


                    if (result.resultStatus == 0) {
                        if (result.data != null) {

                            List<NewCityDTO> newCityDTOList = result.data.citys;

                            List<NewCity> list = new ArrayList<NewCity>(newCityDTOList.size());

                            for(int i = 0; i < newCityDTOList.size(); i ++) {

                                list.add(newCityDTOList.get(i).toNewCity());
                            }

                            // Version and time are committed before the database write, which runs
                            // later on its own thread. A failed write still leaves the new version
                            // stored.
                            getSharedPreferences(SharePre, MODE_PRIVATE).edit().putLong("updateTime", System.currentTimeMillis()).putInt("versionNumber", result.data.versionNumber).commit();

                            updateToDB(list);

                        } else {
                            if(MyApp.isDevelop) {
                                ToastUtl.showToast("没有newcitys", getBaseContext(), R.drawable.toast_background);
                            }
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // session失效时不提示
                    } else {
                        if(MyApp.isDevelop) {
                            ToastUtl.showToast(result.message, getBaseContext(), R.drawable.toast_background);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if(MyApp.isDevelop) {
                        ToastUtl.showToast("更新城市解析失败", getBaseContext(), R.drawable.toast_background);
                    }
                }

                // Reached after success, every non-zero status, and JSON syntax errors alike.
                // Other exceptions escape before this line.
                stopSelf();
            }
        };
    }

    /**
     * Writes on a new thread, so the caller returns before the table is updated.
     */
    public void updateToDB(final List<NewCity> citys) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewCityDBHelper.getDaoSession(getBaseContext()).getCityDao().updateAllCity2(citys);
            }
        }).start();

    }
    private Response.ErrorListener RequestBookError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                } else {
                    // Release builds still show a generic network toast on any request failure.
                    ToastUtl.showToast("网络异常，请稍后重试", getBaseContext(), R.drawable.toast_background);
                }

                stopSelf();
            }
        };
    }

    /**
     * Any read or parse failure is only logged, and the finally block stops the service even
     * though it is still inside onCreate.
     */
    public void initNewCityDBFromTxt(Context context) {

        try {

            InputStream inputStream = context.getAssets().open(
                    "citys.json");

            String encoding="UTF-8";
            String lineTxt = null;


            InputStreamReader read = new InputStreamReader(
                    inputStream,encoding);//考虑到编码格式
            BufferedReader bufferedReader = new BufferedReader(read);
            StringBuilder sb = new StringBuilder();
            // Line breaks are dropped, which JSON parsing tolerates.
            while((lineTxt = bufferedReader.readLine()) != null){
                sb.append(lineTxt);
            }
            // Closing the reader also closes the asset stream.
            read.close();//关闭输入流

            String data = sb.toString();
            try {


                Gson gson = new Gson();

                Result<ReqResult> result = gson.fromJson(data, new TypeToken<Result<ReqResult>>() {
                }.getType());




                // The asset uses the same Result wrapper as the server reply. Its status is not
                // checked and its version is not saved, so later requests still send the stored
                // version or -1.
                List<NewCityDTO> newCityDTOList = result.data.citys;

                List<NewCity> list = new ArrayList<NewCity>(newCityDTOList.size());

                for(int i = 0; i < newCityDTOList.size(); i ++) {

                    list.add(newCityDTOList.get(i).toNewCity());
                }


                updateToDB(list);


            } catch (JsonSyntaxException e) {
            }

        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        } finally {
            stopSelf();
        }

    }

    public static class ReqResult {
        public List<NewCityDTO> citys;

        /**
         * Gson builds this class through its no-arg constructor, so a reply without versionNumber
         * keeps -1.
         */
        public int versionNumber = -1;
    }
    /**
     * Inner class so the constructor can read this service's preferences.
     */
    private class ReqCondition extends BaseRequestCondition {

        public int versionNumber = -1;

        public ReqCondition(Context context) {

            versionNumber = getSharedPreferences(SharePre, MODE_PRIVATE).getInt("versionNumber", -1);

        }
    }
}
