/*
 * Walks the entries of an open JarFile and hands each one that passes three filters to a callback.
 * The filters are entry type, root-only depth and a name pattern. The walk follows the jar's own
 * entry order, and the callback can end it early by throwing BreakException.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.lang.BreakException;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith2Args;

/**
 * jar files
 */
public class Jars {
    /**
     * These re-export the Fs.FileType values so callers can pass Jars.FILE and the like without
     * referring to Fs.
     */
    public static final Fs.FileType DIRECTORY = Fs.FileType.DIRECTORY;
    public static final Fs.FileType FILE = Fs.FileType.FILE;
    public static final Fs.FileType ALL = Fs.FileType.ALL;

    /**
     * Walks the entries of the jar in order, as Fs.eachFiles walks a directory. Without deep only
     * the entries at the jar root are visited. A BreakException thrown by the callback ends the
     * walk. The jar is left open.
     */
    public static void each(JarFile jar, Fs.FileType type, boolean deep, Pattern entryNamePattern,
                            ExecuteWith2Args<JarFile, JarEntry> callback) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            // With FILE, directory entries are skipped; with DIRECTORY, file entries are skipped;
            // ALL matches neither test, so both kinds pass.
            if (entry.isDirectory() ? FILE == type : DIRECTORY == type) {
                continue;
            }
            // The trailing slash is dropped first, so the root directory "lib/" counts as a root
            // entry, while "lib/a.jar" and "lib/x/" do not.
            if (!deep && name.replaceAll("/$", "").contains("/")) {
                continue;
            }
            // find() lets the pattern match anywhere in the full entry name, so "\.class$" selects
            // class files at any depth.
            if (null != entryNamePattern && !entryNamePattern.matcher(name).find()) {
                continue;
            }
            try {
                callback.process(jar, entry);
            } catch (BreakException e) {
                break;
            }
        }
    }
}
