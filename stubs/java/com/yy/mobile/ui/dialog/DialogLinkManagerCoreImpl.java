// Stand-in for the host app's dialog-manager core: one app-wide manager with no activity of its
// own, so it shows nothing and has no pending dialog.
package com.yy.mobile.ui.dialog;

import com.garvato.core.AbstractBaseCore;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

public class DialogLinkManagerCoreImpl extends AbstractBaseCore implements IDialogLinkManagerCore {

    private final DialogLinkManager manager = new DialogLinkManager(null);

    @Override
    public DialogLinkManager getDialogManager() {
        return manager;
    }
}
