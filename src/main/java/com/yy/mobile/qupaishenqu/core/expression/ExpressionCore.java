/*
 * Declares the sticker (expression) operations. These cover fetching category tabs and
 * per-category lists from the server, and downloading, extracting and applying one sticker. They
 * also cover re-reading the sketch sticker from disk and holding selection state: the current
 * sticker, the chosen tab, and the sketch and sticker on/off flags.
 */
package com.yy.mobile.qupaishenqu.core.expression;

import com.yy.mobile.qupaishenqu.ui.expression.ExpressionComponent;
import com.garvato.core.IBaseCore;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 表情包动画业务接口 </p>
 */
public interface ExpressionCore extends IBaseCore {
    ArrayList<ExpressionType> getExpressionTypes();

    void requestExpressionList(String type);

    List<ExpressionInfo> getExpressionList(String type);

    void downloadStickerFile(ExpressionInfo info, ExpressionComponent.DownloadCallback downloadCallback);

    void decompressAndUseFaceStickerFile(ExpressionInfo info);

    void reset();

    void setCurrentExpression(ExpressionInfo info);

    ExpressionInfo getCurrentExpression();

    /**
     * Stores the tab index and type id together; the implementation's reset sets them to 0 and
     * "-1".
     */
    void setSelectedTypeInfo(int index,String typeId);

    int getSelectedTypeIndex();

    /**
     * 选中的类型id
     */
    String getSelectedTypeId();

    boolean isSketchEnabled();

    void setSketchEnabled(boolean sketchEnabled);

    void setStickerEnabled(boolean stickerEnabled);

    boolean isStickerEnabled();

    boolean isSketchExpression(ExpressionInfo info);

    void restoreSketchExpression(ExpressionInfo info);

    void setSketchRestored(boolean sketchRestored);

    boolean isSketchRestored();
}
