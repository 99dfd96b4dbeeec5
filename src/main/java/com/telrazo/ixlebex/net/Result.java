/*
 * Gson-filled response envelope with a status code, a typed payload and a message; status 0 is
 * success.
 */
package com.telrazo.ixlebex.net;

public class Result<T> {
    public int resultStatus;
    public T   data;
    public String message;
    /**
     * success
     */
    public static final int SUCCESS = 0;

}
