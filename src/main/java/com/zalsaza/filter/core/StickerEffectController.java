/*
 * Routes sticker and effect-section edits through the one filter session held by EffectManager.
 * Each add call creates a filter of a given type with addFilter, then attaches a parameter object
 * with insertFilter. Each later edit fetches that parameter by filter id and parameter id, changes
 * some fields, and writes it back with updateFilterParam. Effect sections record their parameter
 * id in paramIdByEffectId, so changeEffectSection needs an earlier addEffectSection for the same
 * id. The text sticker keeps one filter id and one TextStickerParam, and beginTextSticker must
 * create them before any text setter has an effect.
 */
package com.zalsaza.filter.core;

import com.zalsaza.filter.config.IdSequences;
import com.zalsaza.filter.param.EditStickerParameter;
import com.zalsaza.filter.param.EffectSectionParam;
import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.filter.param.ImageStickerParameter;
import com.zalsaza.filter.param.TextStickerParam;
import com.zalsaza.utils.YYLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 贴纸特效控制器
 */
public class StickerEffectController {
    private static final String TAG = StickerEffectController.class.getSimpleName();

    /**
     * Fetched once in the constructor; every operation in this class goes through this session.
     */
    private FilterSession filterSession;

    // 文字贴纸滤镜id
    private int editEffectId = IdSequences.invalidId;

    // 特效id -> 参数id
    private Map<Integer, Integer> paramIdByEffectId = new HashMap<Integer, Integer>();

    /**
     * Created together with editEffectId and reused by every text setter. Text, scale and bold
     * therefore build up on one object, which is sent whole on each replaceFilter call.
     */
    private TextStickerParam textStickerParam;

    /**
     * Holds the parameter id returned by the last setEditStickerEffectPath call that had a
     * non-negative filter id.
     */
    private int editStickerParamId;

    public StickerEffectController() {
        filterSession = EffectManager.getInstance().getFilterSession();
    }

    public int getFilterId() {
        // Returns the session handle, not the id of any sticker or effect filter.
        return filterSession.getHandle();
    }

    /**
     * 功能:设置文字
     * param: path水印地址，originalX宽度，originalY高度，startTime开始时间，endTime结束时间
     */
    public void addWordSticker(String path, int originalX, int originalY, double startTime, double endTime) {
        // Neither the filter id nor the parameter id is kept or returned, so this sticker can
        // later be removed only by type through removeEditStickerByType.
        int imageStickerFilterId = filterSession.addFilter(15);
        ImageStickerParameter param = new ImageStickerParameter();
        param.path = path;
        param.originalX = originalX;
        param.originalY = originalY;
        param.startTime = startTime;
        param.endTime = endTime;

        filterSession.insertFilter(imageStickerFilterId, param);

        YYLog.info(TAG, "[PlayerFilter]addWordSticker " + "imagePath=" + path + " originalX=" + originalX + " originalY="
                + originalY + " startTime=" + startTime + " endTime=" + endTime);
    }

    public void reset() {
    }

    /**
     * 功能:添加一段特效
     * param:path添加特效的路径
     * return:返回特效id
     */
    public int addEffectSection(String path) {
        // 插入特效滤镜
        int effectId = filterSession.addFilter(13);
        // 创建特效参数
        EffectSectionParam param = new EffectSectionParam();
        param.directory = path;
        // Copies the config of the filter just added into the parameter before it is inserted.
        param.config = filterSession.getFilter(effectId).getConfig();
        int paramId = filterSession.insertFilter(effectId, param);

        // One parameter id per effect id. If addFilter returns an id already in the map, the
        // earlier parameter id is overwritten.
        paramIdByEffectId.put(effectId, paramId);

        YYLog.info(TAG, "[PlayerFilter]addEffectSectionWithDirectory,dir:" + path + ",effectID:" + effectId
                + ",paramID:" + paramId);

        // Returns the effect id, not the parameter id; the change and remove calls take this id
        // and look up the parameter id in the map.
        return effectId;
    }

    /**
     * 功能:更改一段特效
     * param:eid 特效id，startTime 特效开始时间 duration 特效的长度
     */
    public void changeEffectSection(int effectId, long startTime, long duration) {
        YYLog.info(TAG, "[PlayerFilter]changeEffectSection, effectId:" + effectId + ",start:" + startTime
                + ",duration:" + duration);

        // For an id returned by addEffectSection, fetches the stored parameter, sets its start and
        // duration, and writes it back under the same filter and parameter ids.
        if (effectId != IdSequences.invalidId) {
            int paramId = paramIdByEffectId.get(effectId);
            EffectSectionParam param = (EffectSectionParam) filterSession.getFilterParam(effectId, paramId);
            param.startTime = startTime;
            param.duration = duration;
            filterSession.updateFilterParam(effectId, paramId, param);
        }
    }

    /**
     * 功能:删除 一段特效
     * param:eid 特效id
     */
    public void removeEffectSection(int effectId) {
        YYLog.info(TAG, "[PlayerFilter]removeEffectSection, effectId:" + effectId);

        if (effectId != IdSequences.invalidId) {
            filterSession.removeFilter(effectId);
            // Drops the map entry together with the filter, keeping the map in step with the
            // session.
            paramIdByEffectId.remove(effectId);
        }
    }

    /**
     * 功能:删除全局特效
     */
    public void removeEffect() {
        YYLog.info(TAG, "[PlayerFilter]removeEffect");
        filterSession.removeFiltersOfType(13);
        // Every filter of the section type is removed, so the whole map is cleared rather than
        // single entries.
        paramIdByEffectId.clear();
    }

    /**
     * 新增编辑贴纸特效
     */
    public int addEditStickerEffect() {
        YYLog.info(TAG, "addEditStickerEffect");
        int editTickerEffectFilterID = filterSession.addFilter(14);
        if (editTickerEffectFilterID >= 0) {
            YYLog.info(TAG, "addEditStickerEffect editTickerEffectFilterID = " + editTickerEffectFilterID);
        } else {
            // Any negative id from addFilter becomes IdSequences.invalidId, the value the other
            // methods test against.
            editTickerEffectFilterID = IdSequences.invalidId;
        }
        return editTickerEffectFilterID;
    }

    /**
     * 设置编辑贴纸特效地址
     *
     * @param path               特效路径
     * @param editTickerEffectID 编辑贴纸特效滤镜id
     * @param trackConfigFlag    特效编辑贴纸跟踪属性
     */
    public synchronized int setEditStickerEffectPath(String path, int editTickerEffectID, int trackConfigFlag) {
        YYLog.info(TAG, "setEditStickerEffectPath path  = " + path + "editTickerEffectFilterID=" + editTickerEffectID + " trackConfig=" + trackConfigFlag);
        // Stays -1 when the filter id is negative and no parameter is inserted.
        int paramID = -1;
        // 插入特效
        if (editTickerEffectID >= 0) {
            EditStickerParameter info = new EditStickerParameter();
            info.directory = path;
            info.opType = 1;
            info.filterId = 0;
            info.trackerConfigFlag = trackConfigFlag;
            // opMode starts equal to opType 1, and each later change call ORs its own opType into
            // it. A position change gives 1|2 = 3, then a time change gives 3|4 = 7.
            info.opMode = info.opType;
            paramID = filterSession.insertFilter(editTickerEffectID, info);
            YYLog.info(TAG, "setEditStickerEffectPath paramID = " + paramID);
            editStickerParamId = paramID;
        } else {
            YYLog.error(TAG, "editTickerEffectID error id = " + editTickerEffectID);
        }
        return paramID;
    }

    /**
     * 更改编辑贴纸的位置、旋转和缩放
     */
    public synchronized void changeEditStickerEffect(float x, float y, float rotate, float scale, final int paramID, final int editTickerEffectFilterID) {
        // An invalid filter id or a negative parameter id logs an error and returns; a parameter
        // the session cannot find returns without logging.
        if (IdSequences.invalidId == editTickerEffectFilterID || paramID < 0) {
            YYLog.error(TAG, "editTickerEffectID error id = " + editTickerEffectFilterID + " paramId=" + paramID);
            return;
        }
        FilterParameter param = filterSession.getFilterParam(editTickerEffectFilterID, paramID);
        if (param == null)
            return;
        final EditStickerParameter info = (EditStickerParameter) param;
        info.transX = x;
        info.transY = y;
        info.transRotate = rotate;
        info.transScale = scale;
        // filterId is set to the parameter id here, replacing the 0 set when the parameter was
        // created.
        info.filterId = paramID;
        info.opType = 2;
        info.opMode |= info.opType;
        filterSession.updateFilterParam(editTickerEffectFilterID, paramID, info);
    }

    /**
     * 更改编辑贴纸相对视频时间轴，特效渲染显示时间
     *
     * @param startTime                开始时间
     * @param endTime                  结束时间
     * @param paramID                  特效贴纸参数标识ID
     * @param editTickerEffectFilterID 编辑贴纸特效滤镜id
     */
    public void changeEditStickerEffectParam(long startTime, long endTime, final int paramID, final int editTickerEffectFilterID) {
        YYLog.info(TAG, "changeEditStickerEffectParam startTime=" + startTime + " endtime=" + endTime + " editTickerEffectFilterID=" + editTickerEffectFilterID + " paramId=" + paramID);

        if (IdSequences.invalidId == editTickerEffectFilterID || paramID < 0) {
            YYLog.error(TAG, "editTickerEffectID error id = " + editTickerEffectFilterID + " paramId=" + paramID);
            return;
        }

        FilterParameter param = filterSession.getFilterParam(editTickerEffectFilterID, paramID);
        if (param == null)
            return;
        final EditStickerParameter info = (EditStickerParameter) param;
        info.startTime = startTime;
        info.endTime = endTime;
        info.opType = 4;
        info.filterId = paramID;
        // Adds 4 to whatever bits earlier calls set, so a sticker that was moved and then retimed
        // carries both flags.
        info.opMode |= info.opType;
        filterSession.updateFilterParam(editTickerEffectFilterID, paramID, info);
    }

    /**
     * 删除当期渲染sticker
     */
    public void removeEditSticker(int paramID, final int editTickerEffectFilterID) {
        YYLog.info(TAG, "removeEditSticker  editTickerEffectFilterID=" + editTickerEffectFilterID + " paramId=" + paramID);
        if (IdSequences.invalidId == editTickerEffectFilterID || paramID < 0) {
            YYLog.error(TAG, "editTickerEffectID error id = " + editTickerEffectFilterID + " paramId=" + paramID);
            return;
        }

        // paramID is only validated and logged; the whole filter is removed by its id.
        filterSession.removeFilter(editTickerEffectFilterID);
    }

    /**
     * 删除编辑贴纸参数和编辑贴纸
     */
    public void removeEditStickerByType() {
        YYLog.info(TAG, "removeEditStickerByType ");

        filterSession.removeFiltersOfType(14);
        // Also removes word stickers added by addWordSticker, which share no tracked id with this
        // class.
        filterSession.removeFiltersOfType(15);
    }

    public void beginTextSticker() {
        // Only the first call creates the filter and parameter; later calls reuse them, so
        // repeated calls add no more filters.
        if (IdSequences.invalidId == editEffectId) {
            // 添加文字贴纸滤镜
            editEffectId = filterSession.addFilter(10);
            textStickerParam = new TextStickerParam();
        }
    }

    /**
     * 设置文字内容
     */
    public void setTextContent(String text, String subText) {
        // Before beginTextSticker, editEffectId is invalidId and the call does nothing.
        if (editEffectId != IdSequences.invalidId) {
            textStickerParam.text = text;
            textStickerParam.subText = subText;
            filterSession.replaceFilter(editEffectId, textStickerParam);
        }
    }

    /**
     * 功能:设置文字大小
     * param:textScale为倍率
     */
    public void setTextScale(float textScale) {
        if (editEffectId != IdSequences.invalidId) {
            textStickerParam.textScale = textScale;
            filterSession.replaceFilter(editEffectId, textStickerParam);
        }
    }

    /**
     * 功能:设置文字的粗细
     * param:bBold:true为粗体，false:正常大小
     */
    public void setTextBold(boolean bBold) {
        if (editEffectId != IdSequences.invalidId) {
            textStickerParam.bold = bBold;
            filterSession.replaceFilter(editEffectId, textStickerParam);
        }
    }

    /**
     * 当前是否含有文字贴纸特效
     */
    public boolean hasTextEffect() {
        // Becomes true once beginTextSticker stores a valid id; nothing in this class sets it back
        // to invalidId.
        return editEffectId != IdSequences.invalidId;
    }

    public String getFilterInfo() {
        // Passes through the session's filter config string unchanged.
        return filterSession.getFilterConfig();
    }
}
