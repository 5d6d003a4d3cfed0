/*
 * Loads script materials for one character in pages and shows them in a list view with an entry
 * for the logged-in user added at the top. The constructor registers this object for
 * IScriptMaterialClient events, so results from requestMaterials come back to the @CoreEvent
 * methods. The offset field is shared between sending a request and handling its result: each
 * non-empty result moves it forward, and setScript sets it back to 0. getCurrentScript builds the
 * logged-in user's entry from the scenes that match the chosen character and puts it first in the
 * script's user list.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.google.gson.Gson;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.camera.script.IScriptMaterialClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsCore;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;
import java.util.List;

public class ScriptChooseMemberPresenter implements ScriptEditView {

    private ScriptInfo scriptInfo;
    private ScriptMaterialsInfo materialsInfo;
    /**
     * Number of materials received so far for the current script and character; it is sent as the
     * request offset so the next page follows the last one.
     */
    private int offset = 0;

    private ScriptMaterialsListView memberView;

    private ScriptChooseMemberPresenter(){}

    /**
     * Registers for IScriptMaterialClient callbacks as soon as it is built; release removes it,
     * so results keep arriving until then.
     */
    public ScriptChooseMemberPresenter(ScriptInfo scriptInfo, ScriptMaterialsInfo materialsInfo, ScriptMaterialsListView view){
        this.scriptInfo = scriptInfo;
        this.materialsInfo = materialsInfo;
        this.memberView = view;
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void setScript(ScriptInfo scriptInfo, ScriptMaterialsInfo materialsInfo) {
        this.scriptInfo = scriptInfo;
        this.materialsInfo = materialsInfo;
        // A new script or character pages from the start again, so the running offset from the
        // previous one must not carry over.
        offset = 0;
    }

    @Override
    public void initData() {
        Logger.info("VideoScriptChooseMemberPresentor", "initData");
        requestMaterials();
    }

    private void requestMaterials() {
        Logger.info("VideoScriptChooseMemberPresentor", "getNetScriptMaterialInfo");

        // ReqMaterial is an inner class, so an instance of ScriptMaterialCoreImpl is needed to
        // create it.
        ScriptMaterialCoreImpl.ReqMaterial request = new ScriptMaterialCoreImpl().new ReqMaterial();
        request.scriptId = scriptInfo.getId();
        List<String> character = new ArrayList<>();
        character.add(materialsInfo.getCharacter());
        request.character = character;
        // Up to 7 entries are requested per page; offset then moves by the number actually
        // returned, e.g. offset 0 and 7 results give 7 for the next request.
        request.count = 7;
        request.offset = offset;
        String paramInfo = "";

        try{
            // The request object is serialized with Gson into the JSON string that is passed to
            // the core.
            paramInfo = new Gson().toJson(request);
        }catch (Throwable t) {
            Logger.error("VideoScriptChooseMemberPresentor", t);
        }

        ScriptMaterialsCore scriptCore = (ScriptMaterialsCore) ICoreManagerBase.getCore(ScriptMaterialsCore.class);
        // The call returns before any result; the list or a failure arrives later through the
        // @CoreEvent methods below.
        scriptCore.requestScriptMaterials(paramInfo,2);
    }

    @CoreEvent(coreClientClass = IScriptMaterialClient.class)
    public void onRequestScriptMaterialListSuccess(List<ScriptUserMaterials> materialsList) {
        Logger.info("VideoScriptChooseMemberPresentor", "onRequestScriptMaterialListSuccess,list size is:"+(materialsList == null ? 0 : materialsList.size()));

        // Offset is updated before a null or empty result is replaced, so an empty page leaves it
        // unchanged and the same offset is asked for again next time.
        accumulateOffset(materialsList);
        if (CollectionUtils.isEmpty(materialsList)) {
            // A new modifiable list is needed because prependSelfMaterials inserts into it; the
            // view then gets a list holding only the self entry.
            materialsList = new ArrayList<ScriptUserMaterials>();
        }
        prependSelfMaterials(materialsList);

        memberView.showUserMaterials(materialsList);
    }

    private void accumulateOffset(List<ScriptUserMaterials> materialsList) {
        if (!CollectionUtils.isEmpty(materialsList)) {
            offset += materialsList.size();
        }
    }

    /**
     * Puts an entry for the logged-in uid, holding the current materialsInfo, at index 0 of the
     * given list, which must be non-null and modifiable.
     */
    private void prependSelfMaterials(List<ScriptUserMaterials> materialsList) {
        if (!CollectionUtils.isEmpty(materialsList)) {
            // Only the entries returned by the server are marked; the self entry is added
            // afterwards and its materialsInfo is not touched here.
            markMaterialsLocal(materialsList);
        }
        ScriptUserMaterials selfMaterials = new ScriptUserMaterials();
        ScriptUserInfo selfInfo = new ScriptUserInfo();
        selfInfo.setUid(LoginUtil.getUid());

        selfMaterials.user = selfInfo;
        List<ScriptMaterialsInfo> materialList = new ArrayList<ScriptMaterialsInfo>();
        materialList.add(materialsInfo);

        selfMaterials.materials = materialList;

        materialsList.add(0, selfMaterials);
    }

    /**
     * Sets resource to 1 on every non-null material of every non-null entry, skipping entries with
     * a null or empty materials list.
     */
    private void markMaterialsLocal(List<ScriptUserMaterials> materialsList) {
        for (ScriptUserMaterials scriptUserMaterials : materialsList) {
            if (scriptUserMaterials == null) {
                continue;
            }

            List<ScriptMaterialsInfo> materialsInfos = scriptUserMaterials.materials;
            if (CollectionUtils.isEmpty(materialsInfos)) {
                continue;
            }

            for (ScriptMaterialsInfo materialsInfo : materialsInfos) {
                if (materialsInfo == null) {
                    continue;
                }
                materialsInfo.setResource(1);
            }
        }
    }

    @CoreEvent(coreClientClass = IScriptMaterialClient.class)
    public void onRequestScriptMaterialListFail(int code, String message) {
        Logger.info("VideoScriptChooseMemberPresentor", "onRequestScriptMaterialListFail,code:" + code +";message:" + message);
        // Failure and error are handled the same way: the view is only asked to refresh and the
        // offset stays as it was.
        memberView.refreshList();
    }

    @CoreEvent(coreClientClass = IScriptMaterialClient.class)
    public void onRequestScriptMaterialListError(String errorTips) {
        Logger.info("VideoScriptChooseMemberPresentor", "onRequestScriptMaterialListError,errorTips:" + errorTips);
        memberView.refreshList();
    }

    @Override
    public void release() {
        Logger.info("VideoScriptChooseMemberPresentor", "onDestory");
        // After this the object is no longer registered, so results from a pending request no
        // longer reach it.
        ICoreManagerBase.removeClient(this);

    }


    /**
     * Returns null when no materialsInfo is set; otherwise it changes scriptInfo itself and
     * returns it, inserting a new self entry at index 0 on each call. For character "A" and scenes
     * with characters A, B, A, the entry gets the two A scenes.
     */
    @Override
    public ScriptInfo getCurrentScript() {
        if (materialsInfo != null) {
            ScriptUserInfo selfUserInfo = createSelfUserInfo();
            String character = materialsInfo.getCharacter();
            List<ScenesInfo> scenesInfos = scriptInfo.allScenesInfos;
            for (ScenesInfo scenesInfo : scenesInfos) {
                // With an empty character every scene is skipped, yet the self entry is still
                // added, with no scenes.
                if (StringUtils.isEmpty(character)) {
                    continue;
                }

                if (character.equals(scenesInfo.getCharacter())) {
                    selfUserInfo.scenesInfos.add(scenesInfo);
                }
            }

            scriptInfo.getUserInfos().add(0, selfUserInfo);
            return scriptInfo;
        }

        return null;
    }

    private ScriptUserInfo createSelfUserInfo() {
        ScriptUserInfo selfInfo = new ScriptUserInfo();
        selfInfo.setUid(LoginUtil.getUid());
        selfInfo.setNickName(getSelfNickName());

        return selfInfo;
    }

    /**
     * Returns the nickname of the first entry in userInfos whose uid equals the logged-in uid, or
     * an empty string when scriptInfo is null, the list is empty, or none match.
     */
    private String getSelfNickName() {
        if (scriptInfo == null || CollectionUtils.isEmpty(scriptInfo.userInfos)) {
            return "";
        }

        List<ScriptUserInfo> userInfos = scriptInfo.userInfos;
        for (ScriptUserInfo userInfo : userInfos) {
            if (userInfo.getUid() == LoginUtil.getUid()) {
                return userInfo.nickName;
            }
        }

        return "";
    }
}
