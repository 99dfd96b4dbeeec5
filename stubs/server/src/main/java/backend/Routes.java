package backend;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the table of calls the server answers. Parts add ROP methods
 * (dispatched on the form parameter "method", whatever /rop/* base they are posted to, or only on
 * one base where the same method name means another call there) and URL paths (JSON or multipart
 * posts to /server/&lt;path&gt;). A second registration of the same (base, method) or path is refused
 * with an exception naming both parts.
 */
public class Routes {

    /** Answers a ROP call: the returned object's fields (a Map or a bean; null for none) form the reply. */
    public interface RopCall {
        Object call(RopRequest request) throws RopError;
    }

    /** Answers a path call: the returned object is the reply's "data". */
    public interface PathCall {
        Object call(PathRequest request) throws PathError;
    }

    static class RopMethod {
        final String name;
        final boolean needSession;
        final Set<String> unsigned;
        final RopCall call;
        final String owner;

        RopMethod(String name, boolean needSession, Set<String> unsigned, RopCall call, String owner) {
            this.name = name;
            this.needSession = needSession;
            this.unsigned = unsigned;
            this.call = call;
            this.owner = owner;
        }
    }

    static class PathMethod {
        final String path;
        final boolean needSession;
        final PathCall call;
        final String owner;

        PathMethod(String path, boolean needSession, PathCall call, String owner) {
            this.path = path;
            this.needSession = needSession;
            this.call = call;
            this.owner = owner;
        }
    }

    /** Methods for any base, by name; methods for one base, by "base method". */
    private final Map<String, RopMethod> ropMethods = new LinkedHashMap<>();
    private final Map<String, RopMethod> baseMethods = new LinkedHashMap<>();
    private final Map<String, PathMethod> paths = new LinkedHashMap<>();
    /** The part installing now (set by Backend), named in a refused duplicate. */
    String owner = "?";

    /**
     * Registers a ROP method. needSession: the call must carry a live "session" (else error 20/21).
     * unsignedParams: parameters the client adds after signing (left out of the sign check).
     */
    public Routes rop(String method, boolean needSession, RopCall call, String... unsignedParams) {
        return add(ropMethods, method, method, needSession, call, unsignedParams);
    }

    /**
     * Registers a ROP method for one base only (the last segment of /rop/&lt;base&gt;: platform,
     * finance, account, ...); on that base it is found before the method registered for any base.
     */
    public Routes rop(String base, String method, boolean needSession, RopCall call, String... unsignedParams) {
        return add(baseMethods, base + " " + method, method, needSession, call, unsignedParams);
    }

    private Routes add(Map<String, RopMethod> into, String key, String method, boolean needSession, RopCall call,
                       String... unsignedParams) {
        Set<String> unsigned = unsignedParams.length == 0 ? Collections.<String>emptySet()
                : new HashSet<>(Arrays.asList(unsignedParams));
        RopMethod old = into.get(key);
        if (old != null) {
            throw new IllegalStateException("ROP method \"" + key + "\" registered twice: by " + old.owner
                    + " and by " + owner);
        }
        into.put(key, new RopMethod(method, needSession, unsigned, call, owner));
        return this;
    }

    /** Registers a path ("/manager/app_newAppVersion"), relative to /server. */
    public Routes path(String path, boolean needSession, PathCall call) {
        String key = ("/" + path).replaceAll("/{2,}", "/");
        PathMethod old = paths.get(key);
        if (old != null) {
            throw new IllegalStateException("path \"" + key + "\" registered twice: by " + old.owner + " and by "
                    + owner);
        }
        paths.put(key, new PathMethod(path, needSession, call, owner));
        return this;
    }

    /** The method as answered on any base. */
    RopMethod ropMethod(String method) {
        return method == null ? null : ropMethods.get(method);
    }

    /** The method as answered on this base: its base-specific registration first. */
    RopMethod ropMethod(String base, String method) {
        RopMethod m = method == null || base == null ? null : baseMethods.get(base + " " + method);
        return m != null ? m : ropMethod(method);
    }

    PathMethod pathMethod(String path) {
        return path == null ? null : paths.get(path);
    }

    /** Method names, base-specific ones as "base method". */
    public Set<String> ropMethodNames() {
        Set<String> names = new java.util.LinkedHashSet<>(ropMethods.keySet());
        names.addAll(baseMethods.keySet());
        return Collections.unmodifiableSet(names);
    }

    public Set<String> pathNames() {
        return Collections.unmodifiableSet(paths.keySet());
    }
}
