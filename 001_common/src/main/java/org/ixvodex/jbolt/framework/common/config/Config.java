/*
 * Holds configuration values as a Kvs, adding no state or behavior of its own.
 */
package org.ixvodex.jbolt.framework.common.config;

import org.ixvodex.jbolt.framework.common.util.Kvs;

/**
 * A loaded configuration file. Typed getters and dotted paths such as "server.port" come from Kvs.
 */
public class Config extends Kvs {

    public Config() {
    }
}
