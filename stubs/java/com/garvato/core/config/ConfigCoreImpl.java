// Stand-in for the host app's remote config core: the simple config values come from the local backend
// (GET <backend.url>/host/config: a JSON object of key -> text) instead of the host's config server, and
// each system property "host.config.KEY" sets or overrides the value of KEY.
package com.garvato.core.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> simple = fetch();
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
        });
    }

    /** The backend's config values; none when there is no backend or it can't be read. */
    private static Map<String, String> fetch() {
        Map<String, String> values = new HashMap<>();
        String base = System.getProperty("backend.url");
        if (base == null) {
            return values;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base.replaceAll("/$", "") + "/host/config").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                Map<String, String> read = new Gson().fromJson(in, new TypeToken<Map<String, String>>() { }.getType());
                if (read != null) {
                    values.putAll(read);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w("ConfigCore", "no config from the backend: " + e);
        }
        return values;
    }
}
