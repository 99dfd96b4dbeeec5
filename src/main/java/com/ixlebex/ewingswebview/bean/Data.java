/*
 * Builds the callback payloads sent back to web pages, each pairing a callback kind ("success",
 * "fail" or "complete") with a JsonObject. The factories that use Content fill in a status code, a
 * message and an optional extra element, turn that into JSON with Gson, and parse the text back
 * into a JsonObject. Status is 0 for success and complete and 1 for fail. toString serialises the
 * whole Data, so callers get JSON with callbackType and the nested data object.
 */
package com.ixlebex.ewingswebview.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Data {
    public String callbackType;//"success", "fail", "complete"
    public JsonObject data;


    /**
     * Wraps the given object as it is, with no status or message envelope, unlike
     * successInstance2.
     */
    public static Data successInstance(JsonObject data) {
        Data d = new Data();
        d.callbackType = "success";
        d.data = data;
        return d;
    }

    public static Data completeInstance(JsonObject data) {
        Data d = new Data();
        d.callbackType = "complete";
        d.data = data;
        return d;
    }


    /**
     * Puts data inside a status 0, message "ok" envelope; for example, a JsonPrimitive 5 gives
     * {"status":0,"message":"ok","data":5}.
     */
    public static Data successInstance2(JsonElement data) {
        Data d = new Data();
        d.callbackType = "success";
        Content content = new Content();
        String str = content.toString(0, "ok", data);
        d.data = new JsonParser().parse(str).getAsJsonObject();
        return d;
    }

    public static Data completeInstance2(JsonElement data) {
        Data d = new Data();
        d.callbackType = "complete";
        Content content = new Content();
        String str = content.toString(0, "complete", data);
        d.data = new JsonParser().parse(str).getAsJsonObject();
        return d;
    }

    /**
     * With null data, Gson's default settings drop the field, so the object holds only status 0
     * and message "ok".
     */
    public static Data successInstance() {
        Data d = new Data();
        d.callbackType = "success";
        Content content = new Content();
        String str = content.toString(0, "ok", null);
        d.data = new JsonParser().parse(str).getAsJsonObject();
        return d;
    }

    public static Data completeInstance() {
        Data d = new Data();
        d.callbackType = "complete";
        Content content = new Content();
        String str = content.toString(0, "complete", null);
        d.data = new JsonParser().parse(str).getAsJsonObject();
        return d;
    }

    /**
     * Status 1 marks failure, and the caller's text becomes the message field; a null message is
     * dropped in the same way as null data.
     */
    public static Data failInstance(String message) {
        Data d = new Data();
        d.callbackType = "fail";
        Content content = new Content();
        String str = content.toString(1, message, null);
        d.data = new JsonParser().parse(str).getAsJsonObject();
        return d;
    }


    @Override
    public String toString() {

        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Content {

        public int status;//:0 or:1
        public String message;//:ok or :xxxx
        public JsonElement data;//:{选填，放入其他需要回传的参数，也可不填此项}

        /**
         * Sets all three fields and returns their Gson JSON; each factory makes a fresh Content,
         * so these writes do not carry over between calls.
         */
        public String toString(int i, String ok, JsonElement data) {
            status = i;
            message = ok;
            this.data = data;

            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }


}
