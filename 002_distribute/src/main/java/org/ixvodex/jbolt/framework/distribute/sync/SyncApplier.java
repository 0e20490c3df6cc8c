/*
 * Serializable value holding the identifier of a lock applicant; the no-argument create uses a
 * random UUID string, and every id passes through Os.toString.
 */
package org.ixvodex.jbolt.framework.distribute.sync;

import java.io.Serializable;
import java.util.UUID;

import org.ixvodex.jbolt.framework.common.util.Os;

public class SyncApplier implements Serializable {
    private final String id;

    public static SyncApplier create(String id) {
        return new SyncApplier(id);
    }

    public static SyncApplier create() {
        return create(UUID.randomUUID().toString());
    }

    private SyncApplier(String id) {
        this.id = Os.toString(id);
    }

    public String getId() {
        return id;
    }

}
