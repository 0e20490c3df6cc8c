/*
 * Base for Synchronizer implementations that keeps the SyncConfig given at construction and
 * exposes it to subclasses and callers.
 */
package org.ixvodex.jbolt.framework.distribute.sync.impl;

import org.ixvodex.jbolt.framework.distribute.sync.Synchronizer;
import org.ixvodex.jbolt.framework.distribute.sync.config.SyncConfig;

public abstract class AbstractSynchronizer implements Synchronizer {
    protected final SyncConfig config;

    public AbstractSynchronizer(SyncConfig config) {
        this.config = config;
    }

    public SyncConfig getConfig() {
        return config;
    }
}
