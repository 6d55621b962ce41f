/*
 * Declares a single callback that receives the uncaught Throwable.
 */
package com.elladex.base.log;

/**
 * 捕获到未处理的异常时，ExceptionHandler 先执行此回调
 */
public interface HandleExceptionCallBack {
    void callback(Throwable ex);
}
