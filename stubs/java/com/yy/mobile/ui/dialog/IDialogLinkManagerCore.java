// Stand-in for the host app's IDialogLinkManagerCore: the core that owns the app-wide dialog manager.
package com.yy.mobile.ui.dialog;

import com.garvato.core.IBaseCore;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

public interface IDialogLinkManagerCore extends IBaseCore {
    DialogLinkManager getDialogManager();
}
