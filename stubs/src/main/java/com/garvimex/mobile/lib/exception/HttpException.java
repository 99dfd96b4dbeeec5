package com.garvimex.mobile.lib.exception;

/**
 * Stand-in for the xUtils-2 copy (com.garvimex.mobile.lib) the ETC SDK was built with: the
 * failure of one request. The code is the HTTP status, or 0 when no answer came back.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
