package com.garvimex.mobile.etcsdk.interfaces;

/**
 * GSETC 对外回调：成功返回服务器应答（或空串），失败返回原因
 */
public interface MYRequestCallBack {

	void onSuccess(String body);

	void onFailed(String body);
}
