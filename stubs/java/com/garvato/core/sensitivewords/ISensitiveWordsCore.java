// Stand-in for the host app's sensitive-words core.
package com.garvato.core.sensitivewords;

import com.garvato.core.IBaseCore;

public interface ISensitiveWordsCore extends IBaseCore {
    boolean containHighSensitiveWord(String text);
}
