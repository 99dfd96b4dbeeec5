package backend;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: the table of calls the server answers. Parts add ROP methods
 * (dispatched on the form parameter "method", whatever /rop/* base they are posted to) and URL
 * paths (JSON posts to /server/&lt;path&gt;).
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

        RopMethod(String name, boolean needSession, Set<String> unsigned, RopCall call) {
            this.name = name;
            this.needSession = needSession;
            this.unsigned = unsigned;
            this.call = call;
        }
    }

    static class PathMethod {
        final String path;
        final boolean needSession;
        final PathCall call;

        PathMethod(String path, boolean needSession, PathCall call) {
            this.path = path;
            this.needSession = needSession;
            this.call = call;
        }
    }

    private final Map<String, RopMethod> ropMethods = new LinkedHashMap<>();
    private final Map<String, PathMethod> paths = new LinkedHashMap<>();

    /**
     * Registers a ROP method. needSession: the call must carry a live "session" (else error 20/21).
     * unsignedParams: parameters the client adds after signing (left out of the sign check).
     */
    public Routes rop(String method, boolean needSession, RopCall call, String... unsignedParams) {
        Set<String> unsigned = unsignedParams.length == 0 ? Collections.<String>emptySet()
                : new HashSet<>(Arrays.asList(unsignedParams));
        ropMethods.put(method, new RopMethod(method, needSession, unsigned, call));
        return this;
    }

    /** Registers a path ("/manager/app_newAppVersion"), relative to /server. */
    public Routes path(String path, boolean needSession, PathCall call) {
        paths.put(path.startsWith("/") ? path : "/" + path, new PathMethod(path, needSession, call));
        return this;
    }

    RopMethod ropMethod(String method) {
        return method == null ? null : ropMethods.get(method);
    }

    PathMethod pathMethod(String path) {
        return path == null ? null : paths.get(path);
    }

    public Set<String> ropMethodNames() {
        return Collections.unmodifiableSet(ropMethods.keySet());
    }

    public Set<String> pathNames() {
        return Collections.unmodifiableSet(paths.keySet());
    }
}
