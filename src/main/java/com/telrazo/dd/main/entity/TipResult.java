/*
 * Server status response that also carries a tips string.
 */
package com.telrazo.dd.main.entity;

import com.telrazo.net.RopStatusResult;

public class TipResult extends RopStatusResult {

    public String tips;
}
