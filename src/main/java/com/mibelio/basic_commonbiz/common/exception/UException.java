/*
 * Unchecked exception for this component, so callers need not declare it; each constructor only
 * passes message and cause to RuntimeException.
 */
package com.mibelio.basic_commonbiz.common.exception;

/**
 *组件内自定义的异常类
 **/
public class UException extends RuntimeException {

    public UException() {

    }

    public UException(String detailMessage) {
        super(detailMessage);
    }

    public UException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UException(Throwable throwable) {
        super(throwable);
    }
}
