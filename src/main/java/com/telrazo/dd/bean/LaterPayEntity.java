/*
 * Serializable holder for a validity flag with a day limit and a money limit.
 */
package com.telrazo.dd.bean;

import java.io.Serializable;

public class LaterPayEntity implements Serializable {
    public boolean isvalid;// 是否有效
    public int maxdays;// 最大天数
    public long maxmoney;// 最大金额
}
