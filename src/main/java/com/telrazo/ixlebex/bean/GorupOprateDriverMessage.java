/*
 * A plain message holder with group and company codes and names plus an int type, and it has no
 * behaviour.
 */
package com.telrazo.ixlebex.bean;

public class GorupOprateDriverMessage {
    public String groupCode;
    public String cmpnyCode;
    public String cmpnyName;
    public String groupName;
    public int type;//1加入集团，2 退出集团
}
