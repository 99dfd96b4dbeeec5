package com.garvimex.mobile.interf;

/**
 * 网络请求结果回调
 */
public interface HttpData {

	void onSuccess(Object datalist);

	void onFailed(String resp);
}
