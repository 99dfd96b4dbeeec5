package backend;

/**
 * Stand-in for the app's back end: a refused ROP call. mainCode is the ROP error code (20 missing
 * or unknown session, 21 session expired, 23 invalid app key, 25 invalid signature, 26 missing method, 27
 * unknown method, 32 missing argument, 9 business error); subCode, when set, is the
 * "isv.&lt;service&gt;-error:&lt;REASON&gt;" the client compares with getSubErrorCode().
 */
public class RopError extends Exception {

    private static final long serialVersionUID = 1L;

    /** session missing or unknown (RopResult.CODE_INVALID_SESSION) */
    public static final String INVALID_SESSION = "20";
    /** session ended or idle too long (RopResult.CODE_SESSION_EXPIRED) */
    public static final String SESSION_EXPIRED = "21";
    public static final String INVALID_APP_KEY = "23";
    public static final String INVALID_SIGNATURE = "25";
    public static final String MISSING_METHOD = "26";
    public static final String INVALID_METHOD = "27";
    public static final String MISSING_ARGUMENT = "32";
    public static final String BUSINESS_ERROR = "9";

    public final String mainCode;
    public final String subCode;

    public RopError(String mainCode, String subCode, String message) {
        super(message);
        this.mainCode = mainCode;
        this.subCode = subCode;
    }

    /** A business refusal: code 9 with the sub error "isv.&lt;service&gt;-error:&lt;reason&gt;". */
    public static RopError business(String service, String reason, String message) {
        return new RopError(BUSINESS_ERROR, "isv." + service + "-error:" + reason, message);
    }
}
