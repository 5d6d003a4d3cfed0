// Stand-in for the host app's remote config core: the values come from settings instead of the config
// server — each system property "host.config.KEY" gives the simple config value of KEY.
package com.garvato.core.config;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ConfigCoreImpl implements IConfigCore {

    private static final String PREFIX = "host.config.";
    private final Map<Class<?>, BaseConfig> configs = new HashMap<>();

    @Override
    public synchronized <T extends BaseConfig> T getConfig(Class<T> type) {
        T config = findConfig(type);
        if (config == null) {
            try {
                config = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + type, e);
            }
            configs.put(type, config);
        }
        return config;
    }

    @Override
    public <T extends BaseConfig> T obtainConfig(Class<T> type) {
        return getConfig(type);
    }

    @Override
    public synchronized <T extends BaseConfig> T findConfig(Class<T> type) {
        return type.cast(configs.get(type));
    }

    @Override
    public void requestConfig(final BaseConfig config) {
        final Map<String, String> simple = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                simple.put(name.substring(PREFIX.length()), System.getProperty(name));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.update(simple, new HashMap<String, String>());
            }
        });
    }
}
