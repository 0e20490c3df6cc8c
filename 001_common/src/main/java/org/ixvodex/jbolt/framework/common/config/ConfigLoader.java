/*
 * Reads a YAML resource from the class path into a new Config through Yaml.toObject.
 */
package org.ixvodex.jbolt.framework.common.config;

import java.io.InputStream;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.yaml.Yaml;

/**
 * Loads bootstrap.yml and application.yml from the class path. An absent file, an empty document or
 * a document that is not a map gives an empty Config, never an error.
 */
public class ConfigLoader {

    public static Config loadBootstrapConfig() {
        return load("bootstrap.yml");
    }

    public static Config loadApplicationConfig() {
        return load("application.yml");
    }

    private static Config load(String name) {
        // The thread's context loader comes first so resources visible to the running application
        // are found; the class's own loader is the fallback when none is set.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (null == loader) {
            loader = ConfigLoader.class.getClassLoader();
        }
        Config config = new Config();
        InputStream is = loader.getResourceAsStream(name);
        if (null == is) {
            return config;
        }
        // Yaml reads the whole stream and closes it.
        Object data = Yaml.toObject(is);
        if (data instanceof Map) {
            // The top-level map becomes the Config's content through Kvs.set.
            config.set(JBolt.<Map<String, Object>>cast(data));
        }
        return config;
    }
}
