/*
 * Resolves a path to an absolute file path. It tries the working directory first and the class
 * path second. A class path hit counts only when the resource is a plain file.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * locates files on the disk or on the class path.
 */
public class Disks {

    /**
     * The absolute path of a file, or of a class path resource that is a file; null when neither
     * exists. A null loader means the thread context loader, then the system loader.
     */
    public static String absolute(String path, ClassLoader loader, Charset charset) {
        // A blank path is refused before any lookup, so an empty name never reaches the class
        // loader.
        if (Ss.isBlank(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // Class loader resource names carry no leading slash, so "/conf/a.yml" is looked up as
        // "conf/a.yml".
        String name = path.replaceAll("^/+", "");
        URL url = null;
        if (null != loader) {
            url = loader.getResource(name);
        } else {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            if (null != context) {
                url = context.getResource(name);
            }
            // The system loader is a second chance, tried only when no loader was given and the
            // context loader found nothing or was absent.
            if (null == url) {
                url = ClassLoader.getSystemResource(name);
            }
        }
        // A resource packed inside a jar has the "jar" protocol and yields null here, because it
        // has no file path on disk.
        if (null == url || !"file".equals(url.getProtocol())) {
            return null;
        }
        // URL paths are percent-encoded, so a directory named "my app" shows up as "my%20app" and
        // has to be decoded first.
        return new File(URLDecoder.decode(url.getPath(), charset)).getAbsolutePath();
    }
}
