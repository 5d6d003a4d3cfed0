/*
 * Builds a POST request whose "data" parameter is the argument serialized to JSON and whose "sign"
 * parameter is the login web token; send submits it through RequestManager. The success listener
 * expects an object holding "data". Only when data.code is 1 is data.result parsed with Gson into
 * the callback's responseType and passed to onSuccess. Any other code, or a body that cannot be
 * parsed, goes to onFailure, and transport errors are passed straight to onFailure.
 */
package com.yy.mobile.qupaishenqu.core.request;

import com.google.gson.Gson;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.utils.CommonParamUtil;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * PostRequestV2
 *
 * Posts the serialized data together with a sign parameter to the server.
 */
public class PostRequestV2 extends BaseRequest {


    public <T> PostRequestV2(final String url, Object obj, final ResponseCallback<T> callback) {
        super(url, CommonParamUtil.getCommonParams(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String json) {
                        // This flag separates exceptions thrown by onSuccess from parsing errors,
                        // so a failing onSuccess is rethrown instead of also calling onFailure.
                        boolean delivered = false;
                        try {
                            JSONObject rootObj = new JSONObject(json);

                            // optJSONObject returns null when "data" is missing, and the next line
                            // then throws; the catch below reports that as a failure carrying the
                            // raw body.
                            JSONObject dataObj = rootObj.optJSONObject("data");

                            // A missing code reads as 0 and is handled as a failure.
                            int code = dataObj.optInt("code");
                            if (code == 1) {
                                Gson gson = new Gson();

                                JSONObject result = dataObj.optJSONObject("result");

                                T response;
                                // A plain Class is used directly. Any other Type, such as a
                                // generic type, goes to the other branch, and a value that is not
                                // a Type fails the cast there and ends in onFailure.
                                if (callback.responseType instanceof Class) {
                                    Class<T> clz = (Class<T>) callback.responseType;
                                    response = gson.fromJson(result.toString(), clz);
                                } else {
                                    Type type = (Type) callback.responseType;
                                    response = gson.fromJson(result.toString(), type);
                                }

                                Logger.info("NyyPostRequestV2", "onResponse success, url: %s, response: %s",
                                        url, json);
                                // Set just before the call, so only exceptions from the callback
                                // itself are rethrown.
                                delivered = true;
                                callback.onSuccess(response);
                            } else {
                                Logger.error("NyyPostRequestV2", "onResponse failed, code is not 1, url: %s, json: %s", url, json);
                                // optString gives an empty message when "message" is absent.
                                callback.onFailure(new RequestError(dataObj.optString("message")));
                            }
                        } catch (Exception e) {
                            if (delivered) {
                                // Unchecked exceptions are rethrown as they are, and checked ones
                                // are wrapped.
                                if (e instanceof RuntimeException) {
                                    throw (RuntimeException) e;
                                }
                                throw new RuntimeException(e);
                            }
                            Logger.error("NyyPostRequestV2", "PostRequest response success, parse json failed, json: %s",
                                    json);
                            // The error message is the whole raw response body.
                            callback.onFailure(new RequestError(json));
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {

                        Logger.error("NyyPostRequestV2", "onErrorResponse, url: %s, ResponseData: %s, detailMessage: %s",
                                url,
                                describeResponse(error),
                                error == null ? "null" : error.getMessage());
                        // The error is passed on unchanged, even when it is null.
                        callback.onFailure(error);
                    }
                });
        // These two keys are added after the super call, for every request.
        params.put("data", JsonParser.toJson(obj));
        params.put("sign", LoginHelper.LoginSessionHolder.getInstance().getWebToken());
    }

    /**
     * 简述当前的服务器返回内容
     */
    private static String describeResponse(RequestError requestError) {
        // Returns "null" when either the error or its responseData is null.
        String descResponse = "null";
        if(requestError != null) {
            if(requestError.responseData != null) {
                descResponse = requestError.responseData.toString();
            }
        }
        return descResponse;
    }

    public void send() {
        // Uses the listeners given to the BaseRequest constructor.
        RequestManager.instance().submitPostRequest(getUrl(), params, responseListener, errorListener);
    }


}
