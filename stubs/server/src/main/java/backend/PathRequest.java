package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's back end: one path call (its JSON body, and the caller's session when the
 * body's "session" names a live one).
 */
public class PathRequest {

    public final Backend backend;
    public final Store store;
    public final String path;
    public final JsonObject body;
    public final Store.Session session;
    public final Store.Account account;
    public final Map<String, String> headers;

    PathRequest(Backend backend, String path, JsonObject body, Store.Session session, Map<String, String> headers) {
        this.backend = backend;
        this.store = backend.getStore();
        this.path = path;
        this.body = body;
        this.session = session;
        this.account = session == null ? null : store.accountByCode(session.userCode);
        this.headers = headers;
    }

    public String str(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int intValue(String name, int def) {
        try {
            return body.get(name).getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long longValue(String name, long def) {
        try {
            return body.get(name).getAsLong();
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean boolValue(String name) {
        try {
            return body.get(name).getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The body read as the given class. */
    public <T> T as(Class<T> type) {
        return new Gson().fromJson(body, type);
    }
}
