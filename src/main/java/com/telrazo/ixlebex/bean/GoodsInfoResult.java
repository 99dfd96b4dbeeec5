package com.telrazo.ixlebex.bean;

import java.util.List;

/**
 * 按天分组的货源: dayBegin 为当天零点的毫秒数(文本)，goodsInfos 为当天的货源
 */
public class GoodsInfoResult {
    public String dayBegin;
    public List<GoodsInfoResultZhong> goodsInfos;
}
