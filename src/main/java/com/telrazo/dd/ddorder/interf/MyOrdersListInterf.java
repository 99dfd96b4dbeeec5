/*
 * Declares one accessor through which implementers supply a member code string.
 */
package com.telrazo.dd.ddorder.interf;

public interface MyOrdersListInterf {
    String getMemberCode();
}
