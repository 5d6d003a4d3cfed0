/*
 * Presents the crew chosen for a script: it collects one ScriptMaterialsInfo per scene into
 * materialsInfos, shows them through ScriptChooseView and reports whether every scene is covered.
 * initData first builds materials from the script's own user infos, then falls back to materials
 * kept in the static savedMaterials, and otherwise asks ScriptMaterialsCore for the characters
 * still missing. The server answer arrives through the @CoreEvent callbacks, which append to the
 * same list. Each path that shows materials ends in showCrewData, which sorts the list, redraws
 * members and title and passes the upload flag to the view. The constructor registers for events,
 * so release must be called to stop them.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.google.gson.Gson;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.qupaishenqu.core.camera.script.IScriptMaterialClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsCore;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScriptChooseCrewPresenter implements ScriptPlayView {

    private ScriptPlayerController host;
    private ScriptInfo scriptInfo;
    private ScriptChooseView view;
    /**
     * Static, so it is shared by every instance. saveOtherMaterials fills it and restoreSavedMaterials
     * drains it, and no lock guards it.
     */
    public static List<ScriptMaterialsInfo> savedMaterials = new ArrayList<>();
    /**
     * Holds the materials being shown, rebuilt by initParams and appended to by
     * restoreSavedMaterials and the success callback. initData must run first, because
     * replaceMember and the event callbacks use this list without a null check.
     */
    private List<ScriptMaterialsInfo> materialsInfos;
    /**
     * Characters already covered by initParams; requestNetMaterials asks the server only for
     * script characters not in this set.
     */
    private Set<String> characterSet;

    private ScriptChooseCrewPresenter() {
    }

    public ScriptChooseCrewPresenter(ScriptChooseView view, ScriptPlayerController host, ScriptInfo scriptInfo) {
        Logger.info("VideoScriptChooseCrewPresentor", "VideoScriptChooseCrewPresentor");
        this.view = view;
        this.host = host;
        this.scriptInfo = scriptInfo;

        // Registers for the @CoreEvent callbacks below; release unregisters. Without this, the
        // results of requestNetMaterials never arrive here.
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void initData() {
        Logger.info("VideoScriptChooseCrewPresentor", "initData");
        initParams();
        if (!CollectionUtils.isEmpty(scriptInfo.allScenesInfos) && !CollectionUtils.isEmpty(materialsInfos) &&
                scriptInfo.allScenesInfos.size() == materialsInfos.size()) {
            showCrewData();
            showLastMaterial();
        } else {
            if (restoreSavedMaterials()) {
                showCrewData();
                showLastMaterial();
            } else {
                requestNetMaterials();
            }
        }
    }

    @Override
    public void initView() {
        Logger.info("VideoScriptChooseCrewPresentor", "initView");
        // Clears the title first; refreshCrewItem sets the real count once materials are shown.
        setTitle("");
        initCrewItems();
    }

    private void setTitle(String title) {
        view.setTitle(title);
    }

    /**
     * Adds one placeholder item per scene, built with no user, so the crew view has a slot for
     * each scene before any member is known.
     */
    public void initCrewItems() {
        Logger.info("VideoScriptChooseCrewPresentor", "initCrewItem");
        if (scriptInfo == null || CollectionUtils.isEmpty(scriptInfo.allScenesInfos)) {
            return;
        }
        // Sorts the script's own scene list in place, so the index passed to addDefaultCrewItem
        // follows the sorted order, and later size checks see the same list.
        Collections.sort(scriptInfo.allScenesInfos);
        for (int i = 0; i < scriptInfo.allScenesInfos.size(); i++) {
            ScenesInfo materialsInfo = scriptInfo.allScenesInfos.get(i);
            ScriptMaterialsInfo materialsInfos = buildMaterialsInfo(null, materialsInfo);

            view.addDefaultCrewItem(materialsInfos, i);
        }
    }


    /**
     * Turns every non-null scene of every non-null user info into a material that carries its
     * user; null users, empty scene lists and null scenes are skipped.
     */
    private void initParams() {
        Logger.info("VideoScriptChooseCrewPresentor", "initParams");
        // Both collections are rebuilt on every initData, so entries from a previous pass are
        // dropped.
        materialsInfos = new ArrayList<>();
        characterSet = new HashSet<>();
        if (scriptInfo == null) {
            return;
        }
        List<ScriptUserInfo> allScenesInfos = scriptInfo.getUserInfos();
        if (CollectionUtils.isEmpty(allScenesInfos)) {
            return;
        }
        for (ScriptUserInfo userInfo : allScenesInfos) {
            if (userInfo == null) {
                continue;
            }
            List<ScenesInfo> scenesInfos = userInfo.getScenesInfos();
            if (CollectionUtils.isEmpty(scenesInfos)) {
                continue;
            }
            for (ScenesInfo scenesInfo : scenesInfos) {
                if (scenesInfo == null) {
                    continue;
                }

                ScriptMaterialsInfo materialsInfo = buildMaterialsInfo(userInfo, scenesInfo);
                materialsInfos.add(materialsInfo);
                characterSet.add(materialsInfo.getCharacter());
            }
        }
    }

    // Reuses the saved materials only when the current user appears more than once in the script
    private boolean restoreSavedMaterials() {
        // Counts user infos whose uid equals the logged-in uid; findScript inserts such an entry
        // at the front of the user list, which is one way the count can reach two.
        int userCount = 0;
        if (!(scriptInfo == null || CollectionUtils.isEmpty(scriptInfo.getUserInfos()))) {
            for (ScriptUserInfo userinfo : scriptInfo.getUserInfos()) {
                if (userinfo != null && userinfo.getUid() == LoginUtil.getUid()) {
                    userCount++;
                }
            }
        }
        if (userCount > 1 && !CollectionUtils.isEmpty(savedMaterials)) {

            Logger.info("VideoScriptChooseCrewPresentor", "initParams mSaveNetScriptMaterialsInfoList:" +
                    savedMaterials);

            // Saved entries are appended after the ones initParams built, and initData skips its
            // scene-count check on this path; showCrewData recomputes the upload flag from the
            // combined list.
            for (ScriptMaterialsInfo scriptMaterialsInfo : savedMaterials) {
                materialsInfos.add(scriptMaterialsInfo);
            }
            // Always cleared on both paths, so saved materials survive at most one initData.
            savedMaterials.clear();
            return true;
        } else {
            Logger.info("VideoScriptChooseCrewPresentor", "initParams mSaveNetScriptMaterialsInfoList.clear");
            savedMaterials.clear();
            return false;
        }
    }

    /**
     * Copies the scene's fields into a new material. userInfo may be null, as initCrewItems
     * passes, and orderNum comes from the scene, which replaceMember later uses as its matching
     * key.
     */
    private ScriptMaterialsInfo buildMaterialsInfo(ScriptUserInfo userInfo, ScenesInfo scenesInfo) {
        ScriptMaterialsInfo materialsInfo = new ScriptMaterialsInfo();
        materialsInfo.setId(scenesInfo.materialsId);
        materialsInfo.setSceneId(scenesInfo.getId());
        materialsInfo.setCharacter(scenesInfo.getCharacter());
        materialsInfo.setCoverUrl(scenesInfo.getCoverUrl());
        materialsInfo.setVideoUrl(scenesInfo.getVideoUrl());
        materialsInfo.setDuringSeconds(scenesInfo.getDuringSeconds());
        materialsInfo.setFileMd5(scenesInfo.getFileMd5());
        materialsInfo.setLines(scenesInfo.getLines());
        materialsInfo.setOrderNum(scenesInfo.getOrderNum());
        materialsInfo.setResource(scenesInfo.resource);
        materialsInfo.setScriptUserInfo(userInfo);
        return materialsInfo;
    }

    /**
     * Requests materials only for characters that initParams did not cover. For example, script
     * characters A, B and C with characterSet holding A give a request list of B and C; if
     * characterSet is empty or the script lists no characters, the list stays empty.
     */
    private void requestNetMaterials() {
        Logger.info("VideoScriptChooseCrewPresentor", "getNetScriptMaterialInfo");
        String[] scriptCharacters = scriptInfo.getCharacters();
        List<String> requestNetCharacterList = new ArrayList<>();
        if (scriptCharacters != null && scriptCharacters.length > 0) {
            if (characterSet != null && !characterSet.isEmpty()) {
                for (String scriptCharater : scriptCharacters) {
                    boolean isHaveCharacter = false;
                    for (String setCharacter : characterSet) {
                        if (scriptCharater != null && setCharacter != null && scriptCharater.equals(setCharacter)) {
                            isHaveCharacter = true;
                            break;
                        }
                    }
                    if (!isHaveCharacter) {
                        requestNetCharacterList.add(scriptCharater);
                    }

                }
            }
        }

        ScriptMaterialCoreImpl core = new ScriptMaterialCoreImpl();
        ScriptMaterialCoreImpl.ReqMaterial req = core.new ReqMaterial();
        req.scriptId = scriptInfo.getId();
        req.character = requestNetCharacterList;
        req.count = 1;
        req.offset = 0;
        String requestJson = "";
        // If serialization throws, the error is logged and the request is still sent with
        // requestJson unchanged.
        try {
            requestJson = new Gson().toJson(req);
        } catch (Throwable e) {
            Logger.error("VideoScriptChooseCrewPresentor", e);
        }

        // The result comes back through onRequestScriptCrewListSuccess, Error or Fail, which reach
        // this object only while it is registered.
        ScriptMaterialsCore ScriptMaterialsCore = ICoreManagerBase.getCore(ScriptMaterialsCore.class);
        ScriptMaterialsCore.requestScriptMaterials(requestJson, 1);
    }

    //对于新加入成员，作刷新处理
    private void refreshCrewItem() {
        Logger.info("VideoScriptChooseCrewPresentor", "refreshCrewItem");
        // Shows each non-null material and collects their distinct characters for the title; an
        // empty list leaves both the view and the title untouched.
        if (materialsInfos != null && materialsInfos.size() > 0) {
            HashSet<String> isHaveCharacter = new HashSet<>();
            for (int i = 0; i < materialsInfos.size(); i++) {
                ScriptMaterialsInfo materialsInfo = materialsInfos.get(i);
                if (materialsInfo == null) {
                    continue;
                }
                isHaveCharacter.add(materialsInfo.getCharacter());
                view.showCrewMember(materialsInfo);
            }
            setTitle(getTitle(isHaveCharacter));
        }
    }

    /**
     * Swaps each incoming material in for the current one with the same orderNum; an incoming
     * material with no match is not added. The break right after remove and add ends the inner
     * loop, which would otherwise keep iterating a list it just changed and throw. The material
     * whose orderNum equals oldMaterialInfoOrderNum is played after the redraw; if none matches,
     * nothing is played.
     */
    @Override
    public void replaceMember(ScriptUserMaterials materials, long oldMaterialInfoOrderNum) {
        ScriptUserMaterials userMaterials = materials;

        Logger.info("VideoScriptChooseCrewPresentor", "replaceMember,ScriptUserMaterials:" + userMaterials
                + ";oldMaterialInfoOrderNum:" + oldMaterialInfoOrderNum);

        ScriptMaterialsInfo oldMaterialInfo = null;
        if (!(userMaterials == null || CollectionUtils.isEmpty(userMaterials.materials))) {
            for (ScriptMaterialsInfo materialsInfo : userMaterials.materials) {
                if (oldMaterialInfoOrderNum == materialsInfo.orderNum) {
                    oldMaterialInfo = materialsInfo;
                }
                materialsInfo.setScriptUserInfo(userMaterials.user);
                for (ScriptMaterialsInfo oldMaterialsInfo : materialsInfos) {
                    if (oldMaterialsInfo.orderNum == materialsInfo.orderNum) {
                        materialsInfos.remove(oldMaterialsInfo);
                        materialsInfos.add(materialsInfo);
                        break;
                    }
                }

            }
        }
        showCrewData();

        if (oldMaterialInfo != null) {
            Logger.info("VideoScriptChooseCrewPresentor", "replaceMember");
            view.playCrewItem(oldMaterialInfo);
        }
    }

    /**
     * Builds a user info for the logged-in user holding every scene whose character matches the
     * given material, and inserts it at index 0 of the script's user list, changing the shared
     * ScriptInfo in place; each call inserts another entry. A material with an empty character
     * yields an entry with no scenes. Returns null only when the argument is null.
     */
    @Override
    public ScriptInfo findScript(ScriptMaterialsInfo scriptMaterialsInfo) {
        if (scriptMaterialsInfo != null) {
            ScriptUserInfo userInfo = createSelfUserInfo();
            String character = scriptMaterialsInfo.getCharacter();

            for (ScenesInfo scenesInfo : scriptInfo.allScenesInfos) {
                if (StringUtils.isEmpty(character)) {
                    continue;
                }
                if (character.equals(scenesInfo.getCharacter())) {
                    userInfo.scenesInfos.add(scenesInfo);
                }
            }
            //将个人参演的数据信息放在列表的第一个
            scriptInfo.getUserInfos().add(0, userInfo);
            return scriptInfo;
        }

        return null;
    }

    /**
     * Only materials tagged with resource 1, which onRequestScriptCrewListSuccess sets, are saved.
     * A null argument saves all of them; otherwise those with the selected character are left out,
     * and the null-aware comparison treats two null characters as equal.
     */
    @Override
    public void saveOtherMaterials(ScriptMaterialsInfo scriptMaterialsInfo) {
        // Keeps the fetched materials of the other characters so they can be restored later
        if (!CollectionUtils.isEmpty(materialsInfos)) {
            for (ScriptMaterialsInfo materialsInfo : materialsInfos) {
                if (materialsInfo != null && materialsInfo.getResource() == 1) {
                    if (scriptMaterialsInfo == null) {
                        savedMaterials.add(materialsInfo);
                    } else {
                        String selectedCharacter = scriptMaterialsInfo.getCharacter();
                        if (selectedCharacter == null ? materialsInfo.getCharacter() != null
                                : !selectedCharacter.equals(materialsInfo.getCharacter())) {
                            savedMaterials.add(materialsInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves the scene list empty; findScript appends the matching scenes to it.
     */
    private ScriptUserInfo createSelfUserInfo() {
        ScriptUserInfo userInfo = new ScriptUserInfo();
        userInfo.setUid(LoginUtil.getUid());
        userInfo.setNickName(getSelfNickName());
        return userInfo;
    }

    /**
     * Returns the nickname of the first user info matching the logged-in uid, or an empty string
     * when there is none.
     */
    private String getSelfNickName() {
        if (scriptInfo == null || CollectionUtils.isEmpty(scriptInfo.userInfos)) {
            return "";
        }
        for (ScriptUserInfo userInfo : scriptInfo.userInfos) {
            if (userInfo.getUid() == LoginUtil.getUid()) {
                return userInfo.nickName;
            }
        }
        return "";
    }

    /**
     * Unregisters from the event callbacks added in the constructor; after this, responses to a
     * pending request no longer reach this presenter.
     */
    @Override
    public void release() {
        ICoreManagerBase.removeClient(this);
    }

    /**
     * Tags each fetched material with its user and resource 1 and appends it to materialsInfos,
     * which already holds the locally built ones; null materials are skipped. The list is then
     * redrawn and its last material, in sorted order, is played.
     */
    @CoreEvent(coreClientClass = IScriptMaterialClient.class)
    public void onRequestScriptCrewListSuccess(List<ScriptUserMaterials> userMaterialsList) {
        Logger.info("VideoScriptChooseCrewPresentor", "onRequestScriptMaterialListSuccess");
        view.reportStatistic("0004");

        if (!CollectionUtils.isEmpty(userMaterialsList)) {
            for (ScriptUserMaterials userMaterials : userMaterialsList) {
                List<ScriptMaterialsInfo> referenceMaterialsInfos = userMaterials.materials;
                if (!CollectionUtils.isEmpty(referenceMaterialsInfos)) {
                    for (ScriptMaterialsInfo materialsInfo : referenceMaterialsInfos) {
                        if (materialsInfo == null) {
                            continue;
                        }
                        materialsInfo.setScriptUserInfo(userMaterials.user);
                        // Tags server materials so saveOtherMaterials can tell them apart and save only
                        // these.
                        materialsInfo.setResource(1);
                        materialsInfos.add(materialsInfo);
                    }
                }
            }
        }

        showCrewData();
        showLastMaterial();
    }

    /**
     * Sorts before redrawing so items follow the material type's natural order, then enables
     * upload only when materials and scenes have equal counts: 4 and 4 passes true, 3 materials
     * for 4 scenes passes false.
     */
    private void showCrewData() {
        Logger.info("VideoScriptChooseCrewPresentor", "showCrewData");
        Collections.sort(materialsInfos);
        refreshCrewItem();
        boolean canUpload = false;
        if (!CollectionUtils.isEmpty(scriptInfo.allScenesInfos) && !CollectionUtils.isEmpty(materialsInfos) &&
                scriptInfo.allScenesInfos.size() == materialsInfos.size()) {
            canUpload = true;
        }
        view.updateMaterials(canUpload, materialsInfos);
    }

    /**
     * Plays the last material after sorting; an empty list plays nothing.
     */
    private void showLastMaterial() {
        if (!CollectionUtils.isEmpty(materialsInfos)) {
            int lastPosition = materialsInfos.size() - 1;
            view.playCrewItem(materialsInfos.get(lastPosition));
        }
    }

    /**
     * Formats covered characters over total characters: 2 distinct characters in a script with 3
     * gives (2/3). Returns an empty string when no character is covered or the script lists none.
     */
    private String getTitle(HashSet isHaveCharacter) {
        Logger.info("VideoScriptChooseCrewPresentor", "getTitle");
        String title = "";
        if (isHaveCharacter.size() > 0 && scriptInfo.getCharacters() != null && scriptInfo.getCharacters().length > 0) {
            title = "(" + isHaveCharacter.size() + "/" + scriptInfo.getCharacters().length + ")";
        }
        return title;
    }


    /**
     * Both failure callbacks only log and let the view show its error state; materialsInfos is
     * left as it was.
     */
    @CoreEvent(coreClientClass = IScriptMaterialClient.class)
    public void onRequestScriptCrewListError(RequestError error) {
        Logger.info("VideoScriptChooseCrewPresentor", "onRequestScriptMaterialListError,error=" +
                (error == null ? "error is null" : error.getMessage()));
        view.showCrewItemError();
    }

    @CoreEvent(coreClientClass = IScriptMaterialClient.class)
    public void onRequestScriptCrewListFail(int code, String message) {
        Logger.info("VideoScriptChooseCrewPresentor", "onRequestScriptMaterialListFail,code=" + code +
                ",message=" + message);
        view.showCrewItemError();
    }
}
