package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.script;

import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.mvp.view.BaseView;

/**
 * @See ScriptPlayPresenter
 * 视频播放器，引导剧本，演示效果展示View接口
 */
public interface ScriptPlayView extends BaseView {

    /**
     * 权限校验通过
     */
    void onScriptPermissionPassed();

    /**
     * 展示剧本信息
     * @param scriptInfo 剧本信息
     */
    void showScriptInfo(ScriptInfo scriptInfo);

    /**
     * 剧本解析错误
     */
    void onScriptParseError();
}
