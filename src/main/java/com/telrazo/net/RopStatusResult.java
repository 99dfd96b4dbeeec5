/*
 * RopResult extended with a boolean state flag.
 */
package com.telrazo.net;

public class RopStatusResult extends RopResult {
    public boolean state;//是否推送
}
