/*
 * Holds the runtime facts of one application: its two class loaders, its entry class, its root
 * path, and its boot and application configuration. JBolt.getAppContext writes the package-private
 * fields directly and then calls loadConfig. The setters let other code replace any value
 * afterwards.
 */
package org.ixvodex.jbolt.framework.common;

import org.ixvodex.jbolt.framework.common.config.Config;
import org.ixvodex.jbolt.framework.common.config.ConfigLoader;

public class AppContext {
    ClassLoader contextClassLoader;
    ClassLoader jBoltClassLoader;
    Class<?> mainClass;
    String appRootPath;
    Config bootConfig;
    Config appConfig;

    /**
     * Set only after both configs have loaded. If either loader throws, the flag stays false and a
     * later loadConfig call tries again.
     */
    boolean configLoaded;

    public Class<?> getMainClass() {
        return mainClass;
    }

    public Config getBootConfig() {
        return bootConfig;
    }

    public Config getAppConfig() {
        return appConfig;
    }

    public ClassLoader getContextClassLoader() {
        return contextClassLoader;
    }

    public ClassLoader getjBoltClassLoader() {
        return jBoltClassLoader;
    }

    /**
     * Synchronized on the instance together with the flag, so concurrent callers load the configs
     * once. Configs set later through the setters are not overwritten, because the flag is already
     * true.
     */
    public synchronized void loadConfig(){
        if(configLoaded){
            return;
        }
        bootConfig = ConfigLoader.loadBootstrapConfig();
        appConfig = ConfigLoader.loadApplicationConfig();
        configLoaded = true;
    }


    public String getAppRootPath() {
        return appRootPath;
    }


    @Override
    public String toString() {
        return "AppContext{" +
                "contextClassLoader=" + contextClassLoader +
                ", jBoltClassLoader=" + jBoltClassLoader +
                ", mainClass=" + mainClass +
                ", appRootPath='" + appRootPath + '\'' +
                ", bootConfig=" + bootConfig +
                ", appConfig=" + appConfig +
                '}';
    }

    public void setContextClassLoader(ClassLoader contextClassLoader) {
        this.contextClassLoader = contextClassLoader;
    }

    public void setJBoltClassLoader(ClassLoader jBoltClassLoader) {
        this.jBoltClassLoader = jBoltClassLoader;
    }

    public void setMainClass(Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    public void setAppRootPath(String appRootPath) {
        this.appRootPath = appRootPath;
    }

    public void setBootConfig(Config bootConfig) {
        this.bootConfig = bootConfig;
    }

    public void setAppConfig(Config appConfig) {
        this.appConfig = appConfig;
    }
}
