package com.yy.mobile.qupaishenqu.core.response;

/**
 * The topic servers' answer: code 1 is success, message the reason otherwise, result the payload.
 */
public class ResponseResult {
    public int code;
    public String message;
    public Object result;
}
