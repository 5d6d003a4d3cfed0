/*
 * Reports a load's progress, a failure message, or its typed result.
 */
package com.yy.mobile.qupaishenqu.core.basketball;

public interface LoadCallback<T> {
    void onProgress(long progress);

    void onError(String errorMsg);

    void onSuccess(T result);
}
