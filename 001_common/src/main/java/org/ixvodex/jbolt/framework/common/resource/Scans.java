/*
 * Finds class-path resources under one directory through the context class loader, falling back to
 * this class's loader. scan walks each URL the loader reports for the directory: a file URL is
 * walked on disk, and a jar URL by iterating the jar's entries. Every match becomes a Resource
 * carrying its own URL. IO failures are rethrown through JBolt.wrapThrow.
 */
package org.ixvodex.jbolt.framework.common.resource;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Fs;
import org.ixvodex.jbolt.framework.common.util.Jars;

/**
 * Scans class path directories, in folders and in jars, for files.
 */
public class Scans {

    private static final Scans ME = new Scans();

    public static Scans me() {
        return ME;
    }

    /**
     * The files under the class path directory path (sub-folders included) whose bare name matches
     * regex (find; null = all), in class path order.
     */
    public List<Resource> scan(String path, String regex) {
        // Trailing slashes are stripped so that both the loader lookup and the jar prefix test see
        // a single "dir/"; for example, "conf//" becomes "conf".
        String dir = path.replaceAll("/+$", "");
        Pattern pattern = null == regex ? null : Pattern.compile(regex);
        List<Resource> resources = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (null == loader) {
            loader = Scans.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Fs.eachFiles(new File(Codes.urlDecode(url.getPath())), Fs.FILE, true, file -> {
                        if (null == pattern || pattern.matcher(file.getName()).find()) {
                            resources.add(new Resource(file.getName(), url(file.toURI().toString())));
                        }
                    });
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    // Keeps everything up to and including "!/"; for example,
                    // "jar:file:/a.jar!/conf" gives "jar:file:/a.jar!/", so appending an entry
                    // name forms that entry's URL.
                    String jarUrl = url.toString().substring(0, url.toString().indexOf("!/") + 2);
                    Jars.each(jar, Jars.FILE, true, null, (j, entry) -> {
                        String name = entry.getName();
                        String fileName = name.substring(name.lastIndexOf('/') + 1);
                        // Every entry of the whole jar is visited, so this prefix test limits the
                        // results to the directory and its sub-folders. The pattern uses find, so
                        // it may match just part of the file name.
                        if (name.startsWith(dir + "/") && (null == pattern || pattern.matcher(fileName).find())) {
                            resources.add(new Resource(fileName, url(jarUrl + name)));
                        }
                    });
                }
            }
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
        return resources;
    }

    private static URL url(String spec) {
        try {
            return new URL(spec);
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        }
    }
}
