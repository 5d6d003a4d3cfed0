// Stand-in for the host app's sensitive-words core: the word list is a setting (system property
// host.sensitiveWords, comma separated; default one placeholder word) instead of the host's list.
package com.garvato.core.sensitivewords;

public class SensitiveWordsCoreImpl implements ISensitiveWordsCore {

    @Override
    public boolean containHighSensitiveWord(String text) {
        if (text == null) {
            return false;
        }
        for (String word : System.getProperty("host.sensitiveWords", "违禁词").split(",")) {
            if (!word.trim().isEmpty() && text.contains(word.trim())) {
                return true;
            }
        }
        return false;
    }
}
