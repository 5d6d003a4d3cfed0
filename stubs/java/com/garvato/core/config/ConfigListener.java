// Stand-in for the host app's ConfigListener: told when a config was updated.
package com.garvato.core.config;

public interface ConfigListener {
    void onUpdate(Config config);
}
