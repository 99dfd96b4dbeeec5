/*
 * Two-way result callback: onSuccess carries the result, onFail carries nothing.
 */
package com.telrazo.dd.sourcemanager.engine;

/**
 * 网络请求的回调接口
 */
public interface ICallBack<T> {
    void onSuccess(T t);

    void onFail();
}
