// Stand-in for the host app's remote config: a config and the data it parses.
package com.garvato.core.config;

public interface Config {

    /** Parses the config's values: simple (key -> text) and complex ones. */
    interface Data {
        void parse(java.util.Map<String, String> simpleConfig, java.util.Map<String, String> complexConfig);
    }

    Data getConfigData();
}
