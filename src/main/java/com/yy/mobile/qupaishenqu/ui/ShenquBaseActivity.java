/*
 * Abstract activity base that gives subclasses a mutable rich-text feature list preset to
 * emoticons only.
 */
package com.yy.mobile.qupaishenqu.ui;

import com.yy.mobile.richtext.RichTextManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ShenquBaseActivity extends BaseActivity {

    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};

}
