package backend;

/**
 * Stand-in for the app's back end: a refused path call, answered as
 * {resultStatus: status, data: null, message}. 20 = session missing or unknown, 21 = session expired.
 */
public class PathError extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int INVALID_SESSION = 20;
    public static final int SESSION_EXPIRED = 21;
    public static final int FAILED = 1;

    public final int status;

    public PathError(int status, String message) {
        super(message);
        this.status = status;
    }
}
