/*
 * JSON-style holder pairing a string code with a message.
 */
package com.telrazo.net;

public class ResultDetail {
    public String code;
    public String message;
}
