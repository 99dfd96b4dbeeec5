/*
 * Plain data holder for a card message: title, text, image links, phone, a creation time kept as a
 * string, and holder details.
 */
package com.telrazo.ixlebex.bean;

import java.util.List;

/**
 * 消息详情中，自定义样式4的参数
 */
@Deprecated
public class Custom4 {

    public String title;
    public String content;
    public List<String> cardMsgImages;
    public String phone;
    public String createTime;
    public String cardMsgCode;
    public String holderCmpnyName;
    public String holderCode;




}
