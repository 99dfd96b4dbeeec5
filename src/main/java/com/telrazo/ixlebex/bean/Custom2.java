package com.telrazo.ixlebex.bean;

import android.graphics.Color;

import java.util.List;

public class Custom2 {


    /**
     * url : 11
     * head : 运单编号
     * headColor : #aEaEaE
     * rows : [{"name":"起运地","value":"联系人"},{"name":"目的地","value":"东平"},{"name":"装货时间","value":"2016/3/17 17:51:40"},{"name":"货物信息","value":"货物名称：电热水壶；包装规格：箱；货物体积：0.2m3；货物重量0.8t"}]
     */

    public String url;//业务链接  stransportDetail
    public String head;//头部标题
    public String headColor;//头部颜色  默认白色    #FFFFFF
    /**
     * name : 起运地
     * value : 联系人
     */

    public List<Row> rows;//主体


    /**
     * Parses headColor as a color. A value that Color.parseColor rejects gives white after
     * printing the stack trace.
     */
    public int getColor() {
        int color;
        try {
            color = Color.parseColor(headColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            color = Color.WHITE;
        } catch (Exception e) {
            color = Color.WHITE;
        }
        return color;

    }



}
