/*
 * A plain holder for one comment on a group: a grade, group and user codes, an id, text and a long
 * time value.
 */
package com.telrazo.ixlebex.bean;

public class GroupComment {
    public int grade;
    public String groupCode;
    public String userCode;
    public String id;
    public String wordDiscuss;
    public long time;
}
