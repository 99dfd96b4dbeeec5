package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrazo.net.Rop;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's back end (the servers behind HttpTool's URLs, the file-upload port and
 * the push channel), for tests and for running the app here. It listens on 127.0.0.1 only and keeps
 * everything in memory ({@link Store}); every answer is computed from what was stored.
 *
 * HTTP (port 18080):
 * <ul>
 * <li>POST /rop/&lt;base&gt; — signed ROP calls, form-encoded. Dispatch on "method"; the app key
 * must be the app_code, "sign" must equal Rop.getSign(the other parameters, app_secret) (without
 * those the client adds after signing), and methods that need one must carry a live "session".
 * Reply: the method's fields as JSON, or a ROP error (see {@link #ropError}).</li>
 * <li>POST /server/&lt;path&gt; — JSON body (with "session"); reply
 * {resultStatus, data, message}: 0 ok, 20 missing or unknown session, 21 session expired.
 * Query-string parameters join the body (as strings). A multipart/form-data post (uploads) has
 * its query-string parameters and text parts as the body's string fields and each file part
 * stored ({@link Store#saveFile}) with its key under the part's name.</li>
 * <li>POST /message/check.json — the message poll (JSON {header: {trans_seq, device_id, mac},
 * body: {uid, app_code, token, page, limit}}, mac checked with message_key): answers
 * {code, success, data: {page, total, list}} with the pushes kept for the user while offline
 * ({@link PushChannel#takeOffline}).</li>
 * <li>GET /files/&lt;key&gt; — stored files (uploads, ad pictures).</li>
 * <li>POST /upload — multipart file upload (FileUpload.uploadhttp), see {@link #handleUpload}.</li>
 * </ul>
 * File upload (port 18081): the app's MINA protocol, see {@link FileServer}. Push channel (port
 * 18082): {@link PushChannel}.
 *
 * Tests: {@code Backend b = Backend.fromManifest(new File("src/main/AndroidManifest.xml")); b.start(); ... b.stop();}
 * On its own: {@code java backend.Backend [manifest]} starts it and blocks.
 */
public class Backend {

    public static final int HTTP_PORT = 18080;
    public static final int UPLOAD_PORT = 18081;
    public static final int PUSH_PORT = 18082;

    private static final String PROBE_METHOD = "backend.probe.method";
    private static final String PROBE_KEY = "backend-probe-key";

    private final String appCode;
    private final String appSecret;
    /** message_key: the message poll's MAC key (polls are refused while it is unset). */
    private volatile String messageKey;
    private final Store store;
    private final Routes routes = new Routes();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer http;
    private ExecutorService executor;
    private FileServer fileServer;
    private PushChannel push;
    private int httpPort;
    private String methodParam = "method";
    private String appKeyParam = "appKey";
    /** Print every call and its answer on System.out. */
    public volatile boolean verbose;

    public Backend(String appCode, String appSecret) {
        this.appCode = appCode;
        this.appSecret = appSecret;
        this.store = new Store(appCode);
        for (Part part : Parts.all()) {
            routes.owner = part.getClass().getSimpleName();
            part.install(routes);
        }
    }

    /**
     * Reads app_code and app_secret from the manifest's meta-data, and publishes the manifest's
     * versionCode/versionName as the current app version.
     */
    public static Backend fromManifest(File manifest) throws Exception {
        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest);
        Element root = doc.getDocumentElement();
        String code = null;
        String secret = null;
        String messageKey = null;
        NodeList metas = doc.getElementsByTagName("meta-data");
        for (int i = 0; i < metas.getLength(); i++) {
            Element m = (Element) metas.item(i);
            String name = m.getAttribute("android:name");
            if ("app_code".equals(name)) {
                code = m.getAttribute("android:value");
            } else if ("app_secret".equals(name)) {
                secret = m.getAttribute("android:value");
            } else if ("message_key".equals(name)) {
                messageKey = m.getAttribute("android:value");
            }
        }
        if (code == null || secret == null) {
            throw new IllegalArgumentException("app_code/app_secret meta-data missing in " + manifest);
        }
        Backend b = new Backend(code, secret);
        b.messageKey = messageKey;
        String verCode = root.getAttribute("android:versionCode");
        if (!verCode.isEmpty()) {
            b.store.publishVersion(Integer.parseInt(verCode), root.getAttribute("android:versionName"), null, null);
        }
        return b;
    }

    public Store getStore() {
        return store;
    }

    public Routes getRoutes() {
        return routes;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /** The push channel (null until started). */
    public PushChannel getPush() {
        return push;
    }

    public FileServer getFileServer() {
        return fileServer;
    }

    /** http://127.0.0.1:&lt;port&gt; */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort;
    }

    /** The address a stored file is served at. */
    public String fileUrl(String key) {
        return baseUrl() + "/files/" + key;
    }

    /**
     * The "siteurl" app.ad.query answers (the app keeps it as Rop.BASE_URL): where stored files are
     * served, so that Rop.getUrl(context, key) is {@link #fileUrl}(key).
     */
    public String siteUrl() {
        return baseUrl() + "/files/";
    }

    public void start() throws IOException {
        start(HTTP_PORT, UPLOAD_PORT, PUSH_PORT);
    }

    /** Starts the three listeners on 127.0.0.1; a port of 0 or less leaves that one off (HTTP needs one). */
    public synchronized void start(int httpPort, int uploadPort, int pushPort) throws IOException {
        probeRopNames();
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/rop/", this::handleRop);
        http.createContext("/server/", this::handlePath);
        http.createContext("/files/", this::handleFile);
        http.createContext("/message/", this::handleMessage);
        http.createContext("/upload", this::handleUpload);
        http.createContext("/baseWeb/", EtcPart::handle);   // 12 ETC 平台 (EtcPart)
        http.start();
        this.httpPort = http.getAddress().getPort();
        if (uploadPort > 0) {
            fileServer = new FileServer(this, uploadPort);
            fileServer.start();
        }
        if (pushPort > 0) {
            startPush(pushPort);
        }
    }

    /** Hook: starts the push channel on the given port. */
    protected void startPush(int pushPort) throws IOException {
        push = new PushChannel(pushPort);
        push.start();
    }

    public synchronized void stop() {
        if (push != null) {
            push.stop();
            push = null;
        }
        if (fileServer != null) {
            fileServer.stop();
            fileServer = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    // ---- ROP ----

    /** Learns the names Rop.getMap gives the method and the app key. */
    private void probeRopNames() {
        try {
            Map<String, String> m = new Rop().getMap(PROBE_METHOD, "1.0", PROBE_KEY);
            for (Map.Entry<String, String> e : m.entrySet()) {
                if (PROBE_METHOD.equals(e.getValue())) {
                    methodParam = e.getKey();
                } else if (PROBE_KEY.equals(e.getValue())) {
                    appKeyParam = e.getKey();
                }
            }
        } catch (Throwable t) {
            log("Rop.getMap probe failed, using method/appKey: " + t);
        }
    }

    /** The signature the client computes: Rop.getSign(params, app_secret). */
    public String sign(Map<String, String> params) {
        try {
            return Rop.getSign(new TreeMap<>(params), appSecret);
        } catch (Exception e) {
            throw new IllegalStateException("Rop.getSign failed", e);
        }
    }

    private void handleRop(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            String base = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(Store.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            reply = answerRop(base, params, headers(ex));
            log("ROP " + path + " " + params.get(methodParam) + " " + params + "\n  -> " + reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = ropError(new RopError("1", null, "服务不可用: " + e));
        }
        send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Checks and answers one ROP call (also usable without HTTP). */
    public String answerRop(String base, Map<String, String> params, Map<String, String> headers) {
        try {
            String method = params.get(methodParam);
            if (method == null || method.isEmpty()) {
                throw new RopError(RopError.MISSING_METHOD, null, "缺少方法名参数");
            }
            if (!appCode.equals(params.get(appKeyParam))) {
                throw new RopError(RopError.INVALID_APP_KEY, null, "无效的应用键");
            }
            Routes.RopMethod m = routes.ropMethod(base, method);
            if (m == null) {
                throw new RopError(RopError.INVALID_METHOD, null, "不存在的方法名: " + method);
            }
            Map<String, String> signed = new LinkedHashMap<>(params);
            signed.remove("sign");
            for (String u : m.unsigned) {
                signed.remove(u);
            }
            String sign = params.get("sign");
            if (sign == null || !sign.equals(sign(signed))) {
                throw new RopError(RopError.INVALID_SIGNATURE, null, "无效签名");
            }
            String sessionId = params.get("session");
            Store.Session session = store.session(sessionId);
            if (m.needSession) {
                if (session == null) {
                    if (store.knownSession(sessionId)) {
                        throw new RopError(RopError.SESSION_EXPIRED, null, "会话已过期");
                    }
                    throw new RopError(RopError.INVALID_SESSION, null, "无效会话");
                }
            }
            RopRequest req = new RopRequest(this, base, method, params, session, headers);
            return ropSuccess(m.call.call(req));
        } catch (RopError e) {
            return ropError(e);
        }
    }

    /** A successful ROP reply: the answer's own fields. */
    String ropSuccess(Object answer) {
        JsonElement e = answer == null ? new JsonObject() : gson.toJsonTree(answer);
        return gson.toJson(e);
    }

    /**
     * A refused ROP call: {"code": mainCode, "message": ..., "subErrors": [{"code": subCode,
     * "message": ...}]} (subErrors only with a subCode).
     */
    String ropError(RopError e) {
        JsonObject o = new JsonObject();
        o.addProperty("code", e.mainCode);
        o.addProperty("message", e.getMessage());
        if (e.subCode != null) {
            JsonObject sub = new JsonObject();
            sub.addProperty("code", e.subCode);
            sub.addProperty("message", e.getMessage());
            com.google.gson.JsonArray subs = new com.google.gson.JsonArray();
            subs.add(sub);
            o.add("subErrors", subs);
        }
        return gson.toJson(o);
    }

    // ---- path calls ----

    private void handlePath(HttpExchange ex) throws IOException {
        // the app writes paths with and without a leading slash after server2_url's own slash
        String path = ex.getRequestURI().getPath().substring("/server".length()).replaceAll("/{2,}", "/");
        Routes.PathMethod m = routes.pathMethod(path);
        if (m == null) {
            String reply = result(PathError.FAILED, null, "不存在的接口: " + path);
            log("PATH " + path + " (unknown)");
            send(ex, 404, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] raw = Store.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> query = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        String reply;
        String text;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            JsonObject body = new JsonObject();
            for (Map.Entry<String, String> q : query.entrySet()) {
                body.addProperty(q.getKey(), q.getValue());
            }
            parseMultipart(raw, type, body);
            text = body.toString();
            reply = answerPath(path, body, headers(ex));
        } else {
            text = new String(raw, StandardCharsets.UTF_8);
            if (query.isEmpty()) {
                reply = answerPath(path, text, headers(ex));
            } else {
                JsonObject body;
                try {
                    body = parseBody(text);
                    for (Map.Entry<String, String> q : query.entrySet()) {
                        if (!body.has(q.getKey())) {
                            body.addProperty(q.getKey(), q.getValue());
                        }
                    }
                    reply = answerPath(path, body, headers(ex));
                } catch (PathError e) {
                    reply = result(e.status, null, e.getMessage());
                }
                text = ex.getRequestURI().getRawQuery() + " " + text;
            }
        }
        log("PATH " + path + " " + text + "\n  -> " + reply);
        send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parseBody(String jsonBody) throws PathError {
        try {
            JsonElement e = jsonBody == null || jsonBody.trim().isEmpty() ? null : new JsonParser().parse(jsonBody);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new PathError(PathError.FAILED, "请求格式错误");
        }
    }

    /**
     * Reads a multipart/form-data body (as the Volley stand-in's MultiPartRequest writes it) into
     * body: a text part as a string field, a file part (one with a filename) stored with
     * {@link Store#saveFile} and its key put under the part's name.
     */
    void parseMultipart(byte[] raw, String contentType, JsonObject body) {
        java.util.regex.Matcher bm = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;  // closing delimiter
            }
            if (start + 1 < raw.length && raw[start] == '\r' && raw[start + 1] == '\n') {
                start += 2;
            }
            int end = indexOf(raw, next, start);
            int headEnd = indexOf(raw, blank, start);
            if (end < 0 || headEnd < 0 || headEnd > end) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(raw, Math.min(headEnd + 4, end), end);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    Store.StoredFile f = store.saveFile(null, fileName, fileName.toLowerCase().endsWith(".zip"), data);
                    body.addProperty(name, f.key);
                } else {
                    body.addProperty(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    /** A parameter of the part's Content-Disposition header (name="...", filename="..."). */
    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Answers one path call with a JSON body (also usable without HTTP). */
    public String answerPath(String path, String jsonBody, Map<String, String> headers) {
        if (routes.pathMethod(path) == null) {
            return result(PathError.FAILED, null, "不存在的接口: " + path);
        }
        try {
            return answerPath(path, parseBody(jsonBody), headers);
        } catch (PathError e) {
            return result(e.status, null, e.getMessage());
        }
    }

    /** Answers one path call with its body fields (also usable without HTTP). */
    public String answerPath(String path, JsonObject body, Map<String, String> headers) {
        Routes.PathMethod m = routes.pathMethod(path);
        if (m == null) {
            return result(PathError.FAILED, null, "不存在的接口: " + path);
        }
        try {
            JsonElement s = body.get("session");
            String sessionId = s == null || s.isJsonNull() ? null : s.getAsString();
            Store.Session session = store.session(sessionId);
            if (m.needSession) {
                if (session == null) {
                    if (store.knownSession(sessionId)) {
                        throw new PathError(PathError.SESSION_EXPIRED, "登录已过期");
                    }
                    throw new PathError(PathError.INVALID_SESSION, "未登录");
                }
            }
            Object data = m.call.call(new PathRequest(this, path, body, session, headers));
            return result(0, data, "成功");
        } catch (PathError e) {
            return result(e.status, null, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return result(PathError.FAILED, null, "服务异常: " + e);
        }
    }

    /** {resultStatus, data, message} */
    String result(int status, Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultStatus", status);
        o.add("data", data == null ? null : gson.toJsonTree(data));
        o.addProperty("message", message);
        return new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(o);
    }

    // ---- files ----

    private void handleFile(HttpExchange ex) throws IOException {
        String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        Store.StoredFile f = store.file(key);
        log("FILE " + key + (f == null ? " (none)" : " " + f.data.length + " bytes"));
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(f.fileName), f.data);
        }
    }

    /**
     * POST /upload — FileUpload.uploadhttp's multipart post (part "file"): stores the file and
     * answers {code: 0, message, data: {fileUri: key}}; without a file part {code: 1, message}.
     */
    private void handleUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject body = new JsonObject();
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(Store.readAll(ex.getRequestBody()), type, body);
        }
        JsonObject reply = new JsonObject();
        if (body.has("file") && store.file(body.get("file").getAsString()) != null) {
            JsonObject data = new JsonObject();
            data.addProperty("fileUri", body.get("file").getAsString());
            reply.addProperty("code", 0);
            reply.addProperty("message", "成功");
            reply.add("data", data);
        } else {
            reply.addProperty("code", 1);
            reply.addProperty("message", "未收到上传的文件");
        }
        log("UPLOAD(http) " + body + "\n  -> " + reply);
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- message poll ----

    private void handleMessage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/message/check.json")) {
            log("MESSAGE " + path + " (unknown)");
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = new String(Store.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String reply = answerMessageCheck(text);
        log("MESSAGE " + path + " " + text + "\n  -> " + reply);
        send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The message poll (also usable without HTTP): checks header.mac, then hands out the pushes
     * kept for body.uid while it had no push connection, oldest first, at most body.limit (the
     * rest stay kept). Each as the poll lists it: the push's fields, its mid as "id" and its
     * sub_title_android as "sub_title". Reply {code, success, data: {page, total, list}}; a refused
     * poll {code, success: false, message}.
     */
    public String answerMessageCheck(String json) {
        JsonObject reply = new JsonObject();
        JsonObject header;
        JsonObject body;
        try {
            JsonObject o = new JsonParser().parse(json).getAsJsonObject();
            header = o.getAsJsonObject("header");
            body = o.getAsJsonObject("body");
        } catch (RuntimeException e) {
            header = null;
            body = null;
        }
        if (header == null || body == null) {
            return messageRefused(reply, 1, "请求格式错误");
        }
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
                        : e.getValue().toString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&trans_seq=").append(str(header, "trans_seq")).append("&key=").append(messageKey);
        String mac = str(header, "mac");
        if (messageKey == null || mac == null || !mac.equals(md5(sb.toString()))) {
            return messageRefused(reply, 2, "校验失败");
        }
        String uid = str(body, "uid");
        if (uid == null || uid.isEmpty()) {
            return messageRefused(reply, 3, "缺少用户");
        }
        int limit = intOf(fields.get("limit"), 20);
        List<String> kept = push == null ? new ArrayList<>() : push.takeOffline(uid);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = 0; i < kept.size(); i++) {
            if (i >= limit) {
                push.pushToUser(uid, kept.get(i));
                continue;
            }
            JsonObject m = new JsonParser().parse(kept.get(i)).getAsJsonObject();
            if (m.has("mid")) {
                m.add("id", m.remove("mid"));
            }
            if (m.has("sub_title_android")) {
                m.add("sub_title", m.remove("sub_title_android"));
            }
            list.add(m);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", intOf(fields.get("page"), 1));
        data.addProperty("total", kept.size());
        data.add("list", list);
        reply.addProperty("code", 0);
        reply.addProperty("success", true);
        reply.add("data", data);
        return gson.toJson(reply);
    }

    private String messageRefused(JsonObject reply, int code, String message) {
        reply.addProperty("code", code);
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return gson.toJson(reply);
    }

    private static int intOf(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    // ---- HTTP helpers ----

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Map<String, String> headers(HttpExchange ex) {
        Map<String, String> h = new LinkedHashMap<>();
        Headers hs = ex.getRequestHeaders();
        for (Map.Entry<String, List<String>> e : hs.entrySet()) {
            if (!e.getValue().isEmpty()) {
                h.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        return h;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    void log(String line) {
        if (verbose) {
            System.out.println("[backend] " + line);
        }
    }

    /** Starts the stand-in on 127.0.0.1 (18080 HTTP, 18081 upload, 18082 push) and blocks. */
    public static void main(String[] args) throws Exception {
        File manifest = new File(args.length > 0 ? args[0] : "src/main/AndroidManifest.xml");
        Backend b = fromManifest(manifest);
        b.verbose = true;
        b.start();
        List<String> calls = new ArrayList<>(b.routes.ropMethodNames());
        calls.addAll(b.routes.pathNames());
        System.out.println("[backend] stand-in back end on " + b.baseUrl() + " (upload " + UPLOAD_PORT + ", push "
                + PUSH_PORT + "), app_code " + b.appCode + ", calls " + calls);
        Thread.currentThread().join();
    }
}
