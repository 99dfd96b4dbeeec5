package com.garvimex.mobile.entiy;

/**
 * 默认ETC卡（BaseApplication.defaultEtc），SDK 中只创建不读取
 */
public class ObjETC {
}
