/*
 * Fetches script materials from the server and reports the outcome to the registered
 * IScriptMaterialClient listeners through notifyClients, with listType choosing crew-list (1) or
 * material-list (2) callbacks. A call first checks the network, then builds common request
 * parameters plus the app id, the login web token and the caller's JSON, and submits them to
 * RequestManager. The response listener parses the body, turns its characterMaterials part into
 * ScriptUserMaterials through ScriptMaterialDataParser, and sends a Success or Fail callback. The
 * error listener sends an Error callback. Both anonymous listeners capture listType, so each
 * request reports to the callback family it was started with.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.model.store.HostStore;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.utils.CommonParamUtil;

import java.util.List;

public class ScriptMaterialCoreImpl extends AbstractBaseCore implements ScriptMaterialsCore {

    private static final String TAG = "ScriptMaterialCoreImpl";

    // listType 1: crew list, 2: material list
    @Override
    public void requestScriptMaterials(final String jsonParam, final int listType) {
        Logger.info(TAG, "requestScriptMaterialInfoList,jsonParam=" + jsonParam);
        // When offline, it reports a Fail with code -2 and returns without sending anything.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Logger.info(TAG, "requestScriptMaterialInfoList,network is  unavailable");
            if (listType == 1) {
                ICoreManagerBase.notifyClients(IScriptMaterialClient.class,"onRequestScriptCrewListFail",-2,"当前网络不可用，请检查网络设置！");
            } else if (listType == 2) {
                ICoreManagerBase.notifyClients(IScriptMaterialClient.class,"onRequestScriptMaterialListFail",-2,"当前网络不可用，请检查网络设置！");
            }
            return;
        }

        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                handleScriptMaterialResponse(response);
            }

            private void handleScriptMaterialResponse(String response) {
                Logger.info(TAG, "requestScriptMaterialInfoList onResponse:" + (response == null? "null" : response));

                // A null body is reported as a Fail with code -1.
                if (response == null) {
                    Logger.info(TAG, " requestScriptMaterialInfoList response is null");
                    if (listType == 1) {
                        ICoreManagerBase.notifyClients(IScriptMaterialClient.class,"onRequestScriptCrewListFail",-1,"response is null");
                    } else if (listType == 2) {
                        ICoreManagerBase.notifyClients(IScriptMaterialClient.class,"onRequestScriptMaterialListFail",-1,"response is null");
                    }
                    return;
                }

                try {
                    // Expects a body shaped like
                    // {"data":{"code":..,"message":..,"result":{"characterMaterials":..}}}; a
                    // missing object or key throws and lands in the catch below.
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    JsonObject dataJson = jsonObject.getAsJsonObject("data");

                    int code = dataJson.get("code").getAsInt();
                    // A JSON null message becomes the text "null" rather than a null reference.
                    String message = dataJson.get("message").isJsonNull() ? "null" : dataJson.get("message").getAsString();
                    // Only code 1 counts as success; any other code goes to the Fail callback
                    // together with the server message.
                    if (1 == code) {
                        JsonObject result = dataJson.getAsJsonObject("result");
                        // toString turns the JSON element back into text because the parser takes
                        // a string.
                        String characterMaterials = result.get("characterMaterials").toString();
                        List<ScriptUserMaterials> scriptUserMaterialsList =
                                ScriptMaterialDataParser.getInstance().parseToScriptUserMaterials(characterMaterials);

                        if (listType == 1) {
                            ICoreManagerBase.notifyClients(IScriptMaterialClient.class,
                                    "onRequestScriptCrewListSuccess",scriptUserMaterialsList);
                        } else if (listType == 2) {
                            ICoreManagerBase.notifyClients(IScriptMaterialClient.class,
                                    "onRequestScriptMaterialListSuccess", scriptUserMaterialsList);
                        }
                    } else {
                        if (listType == 1) {
                            ICoreManagerBase.notifyClients(IScriptMaterialClient.class, "onRequestScriptCrewListFail", code, message);
                        } else if (listType == 2) {
                            ICoreManagerBase.notifyClients(IScriptMaterialClient.class, "onRequestScriptMaterialListFail", code, message);
                        }
                        return;
                    }
                } catch (Throwable tr) {
                    Logger.error(TAG, tr);
                    if (listType == 1) {
                        ICoreManagerBase.notifyClients(IScriptMaterialClient.class,
                                "onRequestScriptCrewListFail", -1,"数据解析错误");
                    } else if (listType == 2) {
                        ICoreManagerBase.notifyClients(IScriptMaterialClient.class,
                                "onRequestScriptMaterialListFail", -1,"数据解析错误");
                    }
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError requestError) {
                // If the error object is null, the message is the text "null"; if getMessage
                // returns null, the log shows "null" but clients receive null.
                String errorMessage = requestError == null? "null" : requestError.getMessage();
                Logger.info(TAG, " requestScriptMaterialInfoList onErrorResponse error:" + (errorMessage == null? "null" : errorMessage));
                if (listType == 1) {
                    ICoreManagerBase.notifyClients(IScriptMaterialClient.class,
                            "onRequestScriptCrewListError", errorMessage);
                } else if (listType == 2) {
                    ICoreManagerBase.notifyClients(IScriptMaterialClient.class,
                            "onRequestScriptMaterialListError", errorMessage);
                }
            }
        };
        String url = ServerUrls.matchMaterialsUrl;
        RequestParam params = CommonParamUtil.createCommonParam();
        params.put("appId", HostStore.INSTANCE.getState().getAppId());
        // The web token of the current login session is sent as the sign parameter.
        String loginToken = LoginHelper.INSTANCE.getLoginSession().getWebToken();
        params.put("sign", loginToken);
        params.put("data", jsonParam);
        // A default RequestConfig is attached.
        params.setConfig(new RequestConfig());

        RequestManager.instance().submitRequest(url,params, responseListener, errorListener);
    }

    @DontProguardClass
    public class ReqMaterial {
        public long scriptId;
        public List<String> character;
        public int count;
        public int offset;
    }

}
