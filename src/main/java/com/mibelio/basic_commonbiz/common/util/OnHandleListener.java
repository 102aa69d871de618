/*
 * Generic callback contract: a success delivers a result of type T, while a failure carries no
 * data.
 */
package com.mibelio.basic_commonbiz.common.util;

/**
 * 回调
 */

public interface OnHandleListener<T> {

    void onSuccess(T t);

    void onFailed();
}
