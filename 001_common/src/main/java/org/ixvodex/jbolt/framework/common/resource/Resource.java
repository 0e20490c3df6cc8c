/*
 * Pairs a display name with a URL. The name is never used to open anything: the stream always
 * comes from the URL, and the caller must close it.
 */
package org.ixvodex.jbolt.framework.common.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A file found on the class path, by its bare file name.
 */
public class Resource {

    private final String name;
    private final URL url;

    public Resource(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    /**
     * The file name without folders.
     */
    public String getName() {
        return name;
    }

    /**
     * A new stream on each call.
     */
    public InputStream getInputStream() throws IOException {
        return url.openStream();
    }
}
