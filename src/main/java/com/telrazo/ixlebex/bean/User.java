/*
 * Holds a user's account data as carried on a RopResult, and can open a new chat session (a Talk)
 * toward this user.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopResult;

public class User extends RopResult {

    public String uid;//用户id

    public String username;//电话号码

    public String usersign;
    public String usernick;
    //用户code
    public String usercode;
    //用户头像url
    public String userlogo;
    //会话id
    public String sessionid;
    public int usertype;//是货主还是司机（0：货主;3:司机）
    public int grade;
    public String userMobile;
    public String idCard;
    public String pwd;
    public String localLogo;
    public int activedays;//活跃时间
    public boolean needConfirm;//是否需要确认接收
    public int discussCount;//红人堂  评论数
    public boolean isHasTouxiang;
    public boolean isRemove;
    public String account;
    public boolean idCardIsPass;

    public User() {

    }

    /**
     * Builds a Talk aimed at this user. It uses username as the shown name and idCardIsPass as
     * renzheng, leaves type at 0, and sets both timestamps from the current clock. Because
     * TalkComparator sorts by lastMessageTime descending, the new Talk sorts ahead of older
     * unpinned ones.
     */
    public Talk newTalk(String mycode) {
        Talk rs = new Talk();
        rs.myCode = mycode;
        rs.targetCode = usercode;
        rs.targetName = username;
        rs.targetLogo = userlogo;
        rs.renzheng = idCardIsPass;
        rs.createTime = System.currentTimeMillis();
        rs.lastMessageTime = System.currentTimeMillis();
        return rs;
    }
}
