/*
 * Fetches the video special effect list for a given stype from the server. The outcome is reported
 * only by posting a VideoSpecialEffectInfoListEventArgs on the default EventBus, never through a
 * return value. The request carries the common parameters plus the app version name and stype, and
 * is submitted through RequestManager. The result code is -2 when no network is available before
 * sending. It is -1 for a request error, a non-zero server code, a malformed body or a null body.
 * It is 0, with the parsed list, on success, and each item's color is then taken from its extend
 * JSON.
 */
package com.yy.mobile.qupaishenqu.core.camera.specialeffect;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.EventBus;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.json.JsonHelper;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.utils.CommonParamUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class VideoSpecialEffectCoreImpl extends AbstractBaseCore implements VideoSpecialEffectCore {

    @Override
    public void requestVideoSpecialEffectInfoList(String stype) {
        MLog.info("VideoSpecialEffectCoreImpl","requestVideoSpecialEffectInfoList,effectType="+stype);
        // Skipping the request when offline gives subscribers -2 at once, which they can tell
        // apart from -1 for a failed request.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            MLog.info("VideoSpecialEffectCoreImpl", "requestVideoSpecialEffectInfoList,network is  unavailable");
            VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs = new VideoSpecialEffectInfoListEventArgs();
            videoSpecialEffectInfoListEventArgs.result = -2;
            EventBus.getDefault().post(videoSpecialEffectInfoListEventArgs);
            return;
        }

        // Each branch of this handler ends in a post, so a subscriber hears back whether or not
        // the body parses.
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                onVideoSpecialEffectResponse(jsonStr);
            }

            public void onVideoSpecialEffectResponse(String jsonStr) {
                MLog.info("VideoSpecialEffectCoreImpl", "requestVideoSpecialEffectInfoList onResponse:" + (jsonStr == null ? "null" : jsonStr));
                if (jsonStr != null) {
                    try {
                        // 解析json
                        JsonParser parser = new JsonParser();
                        // Expects a body shaped like {"code":0,"data":{"dataList":[...]}}. A
                        // missing data or code field, or a body that is not an object, throws and
                        // falls to the outer catch, which posts -1.
                        JsonObject parse = parser.parse(jsonStr).getAsJsonObject();
                        JsonObject json = parse.getAsJsonObject();
                        JsonObject response = json.getAsJsonObject("data");
                        int code = json.get("code").getAsInt();
                        if (code == 0) {
                            // toString turns the dataList element back into JSON text, so
                            // JsonHelper's parser can map it to VideoSpecialEffectInfo objects.
                            String list = response.get("dataList").toString();
                            Type listType = new TypeToken<List<VideoSpecialEffectInfo>>() {
                            }.getType();
                            List<VideoSpecialEffectInfo> videoSpecialEffectInfoList = JsonHelper.parser.fromJson(list, listType);
                            VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs = new VideoSpecialEffectInfoListEventArgs();
                            videoSpecialEffectInfoListEventArgs.result = 0;
                            videoSpecialEffectInfoListEventArgs.videoSpecialEffectInfoList = videoSpecialEffectInfoList;
                            //解析特效视频需要用到的颜色
                            if(!CollectionUtils.isEmpty(videoSpecialEffectInfoList)){
                                for (VideoSpecialEffectInfo videoSpecialEffectInfo: videoSpecialEffectInfoList){
                                    String vdesc = videoSpecialEffectInfo.extend;
                                    try {
                                        JSONObject jsonObject = new JSONObject(vdesc);
                                        videoSpecialEffectInfo.color = jsonObject.getString("color");
                                    } catch (Throwable e) {
                                        MLog.error("VideoSpecialEffectCoreImpl",e);
                                    }
                                }
                            }

                           // The event carries whatever list Gson produced; result 0 only means
                           // the server returned code 0.
                           EventBus.getDefault().post(videoSpecialEffectInfoListEventArgs);
                        } else {
                            VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs = new VideoSpecialEffectInfoListEventArgs();
                            videoSpecialEffectInfoListEventArgs.result = -1;
                            EventBus.getDefault().post(videoSpecialEffectInfoListEventArgs);
                        }
                    } catch (Throwable ex) {
                        MLog.error("VideoSpecialEffectCoreImpl", ex);
                        VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs = new VideoSpecialEffectInfoListEventArgs();
                        videoSpecialEffectInfoListEventArgs.result = -1;
                        EventBus.getDefault().post(videoSpecialEffectInfoListEventArgs);
                    }
                } else {
                    MLog.info("VideoSpecialEffectCoreImpl", " requestVideoSpecialEffectInfoList response is null");
                    VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs = new VideoSpecialEffectInfoListEventArgs();
                    videoSpecialEffectInfoListEventArgs.result = -1;
                    EventBus.getDefault().post(videoSpecialEffectInfoListEventArgs);
                }
            }
        };

        // Request failures reported by RequestManager map to -1, the same code as a bad response,
        // so subscribers cannot tell them apart by result.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.info("VideoSpecialEffectCoreImpl", " requestVideoSpecialEffectInfoList onErrorResponse error:" + (error == null ? "null" : error.getMessage()));
                VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs = new VideoSpecialEffectInfoListEventArgs();
                videoSpecialEffectInfoListEventArgs.result = -1;
                EventBus.getDefault().post(videoSpecialEffectInfoListEventArgs);
            }
        };

        final String requestUrl = ServerUrls.listEffectsUrl;
        final RequestParam params = CommonParamUtil.createCommonParams();
        // Sends the installed app's version name as yyversion, and stype alongside it, on top of
        // the common parameters.
        params.put("yyversion", VersionUtil.getVersion(AppConfig.getInstance().getAppContext()).getVersionName());
        params.put("stype", stype);

        RequestConfig jsonRequest = new RequestConfig();
        // A default RequestConfig is attached to the params before submission. The result reaches
        // callers only through the two listeners above.
        params.setConfig(jsonRequest);
        RequestManager.instance().submitRequest(requestUrl, params, responseListener, errorListener);
    }

}
