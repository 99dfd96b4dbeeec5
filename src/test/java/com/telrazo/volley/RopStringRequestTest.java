package com.telrazo.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The ROP signature: a call signed through RopStringRequest is accepted, a tampered one refused. */
@RunWith(RobolectricTestRunner.class)
public class RopStringRequestTest {

    @Test
    public void aSignedLoginIsAcceptedAndATamperedParameterRefused() throws Exception {
        Host.backend().getStore().registerCompany("13800000301", "pw301", "签名物流", "李四", null, 30.27, 120.15);

        UserInfo ok = new Gson().fromJson(login("13800000301", "pw301", false), UserInfo.class);
        assertTrue(ok.getErrorMsg(), ok.isSuccess());
        assertNotNull(ok.sessionID);

        UserInfo tampered = new Gson().fromJson(login("13800000301", "pw301", true), UserInfo.class);
        assertEquals("25", tampered.code);
        assertEquals("无效签名", tampered.getErrorMsg());
    }

    /** account.login as the app signs it (password left out of the signature, as BaseFragment does). */
    private static String login(final String account, final String pwd, final boolean tamper) throws Exception {
        Host.backend();
        final Context context = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.URLS3,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        answer[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answer[0] = "error " + error;
                    }
                }, ClientInfo.build(context)) {
            @Override
            protected Map<String, String> getParams() {
                BaseFragment.LoginReq condition = new BaseFragment.LoginReq();
                condition.account = account;
                condition.deviceNum = "device-301";
                condition.userType = 2;
                Map<String, String> map = getSysParams("account.login", "1.0", HttpTool.APP_CODE);
                Map<String, String> values = condition.getValueMap(condition);
                values.remove("password");
                map.putAll(values);
                sign(map, HttpTool.APP_SECRET);
                map.put("password", pwd);
                if (tamper) {
                    map.put("userType", "1");
                }
                return map;
            }
        };
        BaseVolley.getRequestQueue(context).add(request);
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return answer[0] != null;
            }
        }, 20000));
        return answer[0];
    }
}
