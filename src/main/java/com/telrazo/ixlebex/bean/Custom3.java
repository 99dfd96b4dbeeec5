package com.telrazo.ixlebex.bean;

import java.util.List;

/**
 * 消息详情中，自定义样式3的参数
 */
public class Custom3 {

    /**
     * No defaults: each field stays null until assigned.
     */
    public String headImageurl;//顶部图片     素材尺寸(560*320)
    public String url;//链接
    public List<Row> rows;//主体                 自定义参数  [{"name":"名称","value":"值","url":"图片链接"}]

}
