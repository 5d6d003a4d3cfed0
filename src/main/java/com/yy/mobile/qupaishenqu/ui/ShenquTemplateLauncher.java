/*
 * Registers ShortVideoComponentRoot under template id 5 with the shared TemplateManager when
 * openUgcTemplate runs.
 */
package com.yy.mobile.qupaishenqu.ui;

import com.yy.mobile.qupaishenqu.ui.ugcplay.ShortVideoComponentRoot;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;

public class ShenquTemplateLauncher {
    public static final void openUgcTemplate() {
        TemplateManager.getInstance().registerTemplate(5L, ShortVideoComponentRoot.class);
    }
}
