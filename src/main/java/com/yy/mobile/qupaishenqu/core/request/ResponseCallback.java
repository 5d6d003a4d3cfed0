package com.yy.mobile.qupaishenqu.core.request;

import com.yy.mobile.http.RequestError;

/**
 * responseType must be a Class or a java.lang.reflect.Type. PostRequestV2 casts any non-Class
 * value to Type.
 */
public abstract class ResponseCallback<T> {

    /** A Class or a Type used to parse the response */
    public Object responseType;

    public ResponseCallback(Object responseType) {
        this.responseType = responseType;
    }

    public abstract void onSuccess(T response);
    public abstract void onFailure(RequestError error);
}
