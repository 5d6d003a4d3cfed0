package com.yy.mobile.qupaishenqu.core.response;

/**
 * Outer JSON of the topic servers' answers: {"data": {...}}.
 */
public class ResponseContainer {
    public Object data;
}
