package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ETC platform's server (part 12), the host the ETC SDK (com.garvimex) posts its
 * JSON to: URLUtils.HOST = garvimex_host = http://127.0.0.1:18080/baseWeb. Replies are the SDK's
 * own form {state: "success"|"fail", body, errCode, errMsg} (interf/CallBackParent reads them).
 * <ul>
 * <li>/baseWeb/app/usercenter/platform/auththirdplatform (GSETC.checkApp: appKey, user, phone,
 * packageName, signInfo): the platform's identity check of the calling app (its package and APK
 * signature). An identity check: always refused, so no token is ever issued.</li>
 * <li>every other /baseWeb/ call needs the token that check gives: refused with errCode 0101015
 * (未登录), which the SDK treats as logged out.</li>
 * </ul>
 * Its paths are not ROP or /server calls: Backend hands the /baseWeb/ context to {@link #handle}.
 */
public class EtcPart {

    static final String AUTH = "/baseWeb/app/usercenter/platform/auththirdplatform";

    private EtcPart() {
    }

    /** Answers one request of the /baseWeb/ context. */
    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Store.readAll(ex.getRequestBody());
        JsonObject reply = new JsonObject();
        reply.addProperty("state", "fail");
        if (path.equals(AUTH)) {
            reply.addProperty("errCode", "0101001");
            reply.addProperty("errMsg", "应用身份校验未通过");
        } else {
            reply.addProperty("errCode", "0101015");
            reply.addProperty("errMsg", "未登录");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
