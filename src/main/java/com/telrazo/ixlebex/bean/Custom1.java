package com.telrazo.ixlebex.bean;

/**
 * Plain holder; head stays raw JSON text and is not parsed here.
 */
public class Custom1 {

    public String url;
    //头部（图片+文字） json {"imageurl":"...","title":"..."}
    public String head;
    //主体（文字描述）
    public String body;
}
