/*
 * Parses a JSON reply into a CheckMsg holding a code, a success flag and, on success, a page of
 * MsgPush items.
 */
package com.telrazo.ixlebex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckMsg {
    public int code;
    public boolean success;
    public Data data;

    public static class Data {
        public int page;
        public int total;
        public List<MsgPush> list;
    }

    public static CheckMsg fromJson(String message) {
        try {
            JSONObject messageDO = new JSONObject(message);
            if (messageDO != null) {
                CheckMsg pa = new CheckMsg();

                pa.code = messageDO.optInt("code");
                pa.success = messageDO.optBoolean("success");

                // A failed reply stops here, so callers get code and success with data left null;
                // for example {"code":5,"success":false} yields code 5 and success false.
                if (!pa.success) {
                    return pa;
                }

                // optString gives an empty string when data is missing, and new JSONObject on it
                // throws, so a successful reply without data ends in the catch and returns null
                // rather than a partial result.
                JSONObject tmp_data = new JSONObject(messageDO.optString("data"));
                if (tmp_data != null) {
                    pa.data = new CheckMsg.Data();

                    pa.data.page = tmp_data.optInt("page");
                    pa.data.total = tmp_data.optInt("total");

                    JSONArray tmp_list = new JSONArray(tmp_data.optString("list"));
                    if (tmp_list != null) {
                        pa.data.list = new ArrayList<MsgPush>(tmp_list.length());

                        for (int i = 0; i < tmp_list.length(); i++) {
                            pa.data.list.add(MsgPush.fromJson1(tmp_list.optString(i)));
                        }
                    }
                }

                return pa;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
