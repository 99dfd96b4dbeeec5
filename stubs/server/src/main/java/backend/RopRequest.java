package backend;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the app's back end: one checked ROP call (form parameters, the /rop/* base it was
 * posted to, and the caller's session when it sent a live one).
 */
public class RopRequest {

    public final Backend backend;
    public final Store store;
    /** Last segment of the URL: platform, finance, account, stock, other, wechat, tool. */
    public final String base;
    public final String method;
    public final Map<String, String> params;
    /** The live session named by "session", or null. */
    public final Store.Session session;
    /** The session's account, or null. */
    public final Store.Account account;
    /** Request headers (ClientInfo: system, version, deviceCode, ...), first value each. */
    public final Map<String, String> headers;

    RopRequest(Backend backend, String base, String method, Map<String, String> params, Store.Session session,
               Map<String, String> headers) {
        this.backend = backend;
        this.store = backend.getStore();
        this.base = base;
        this.method = method;
        this.params = Collections.unmodifiableMap(params);
        this.session = session;
        this.account = session == null ? null : store.accountByCode(session.userCode);
        this.headers = headers;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, refused with error 32 when absent or empty. */
    public String required(String name) throws RopError {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new RopError(RopError.MISSING_ARGUMENT, "isv.missing-parameter:" + name, "缺少参数" + name);
        }
        return v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean boolParam(String name) {
        return "true".equalsIgnoreCase(params.get(name));
    }
}
