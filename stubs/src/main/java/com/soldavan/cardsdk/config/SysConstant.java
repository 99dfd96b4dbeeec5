package com.soldavan.cardsdk.config;

/**
 * Stand-in for the vendor card SDK's (com.soldavan.cardsdk) constants interface. The SDK's
 * screens implement it; they use none of its constants.
 */
public interface SysConstant {
}
