package com.telrazo.ixlebex.bean;

/**
 * Plain call record. Nothing here parcels or parses it, so fields are set directly.
 */
public class CallsLog {
    public String name;// 姓名。	String
    public String number;// 电话号码。	String
    public long callTime;// 时间。	Long
    public long duration;// 通话时长。	Long
    public int type;// 通话类型，1：已接；2：外拨；3：未接。
}
