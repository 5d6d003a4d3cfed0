// Stand-in for the host app's BaseConfig: a remote config with listeners told after each update.
package com.garvato.core.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseConfig implements Config {

    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public abstract BssCode.MaxEnum getBssMax();

    public abstract String getConfigType();

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void setConfigListener(ConfigListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /** Parses the values and tells the listeners. */
    void update(java.util.Map<String, String> simple, java.util.Map<String, String> complex) {
        getConfigData().parse(simple, complex);
        for (ConfigListener l : listeners) {
            l.onUpdate(this);
        }
    }
}
