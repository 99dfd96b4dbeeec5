package com.telrazo.dd.bean;

/**
 * 经纪人 (stock.agent.query 的列表项)
 */
public class Agent {

    public String agentCode;
    public String agentName;
    public String agentMobile;
    public String agentHeadUrl;

    /**
     * 是否被选中，未传入服务器
     */
    public boolean isChecked;

    public Agent() {
    }
}
