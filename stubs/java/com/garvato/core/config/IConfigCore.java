// Stand-in for the host app's remote config core.
package com.garvato.core.config;

import com.garvato.core.IBaseCore;

public interface IConfigCore extends IBaseCore {

    /** The config of that class, created and known to the core from now on. */
    <T extends BaseConfig> T getConfig(Class<T> type);

    <T extends BaseConfig> T obtainConfig(Class<T> type);

    /** The config of that class if the core knows it, else null. */
    <T extends BaseConfig> T findConfig(Class<T> type);

    /** Fetches the config's values; its listeners are told on the main thread. */
    void requestConfig(BaseConfig config);
}
