/*
 * Loads the platform's bundled OpenCV native libraries at most once per JVM, using double-checked
 * locking.
 */
package org.ixvodex.jbolt.framework.opencv;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Natives;

public class OpenCV {

    /**
     * Volatile so the unlocked check sees the flag set by the loading thread.
     */
    private volatile static boolean installed = false;


    public static void installLibrary() {
        if ( ! installed) {
            synchronized (OpenCV.class) {
                if ( ! installed) {
                    String resourcePath;
                    String libFileRegex;

                    if (JBolt.isWindows()) {
                        resourcePath = "lib-opencv/windows";
                        libFileRegex = "\\.dll$";
                    } else {
                        resourcePath = "lib-opencv/linux";
                        // Accepts .so files with or without a version suffix.
                        libFileRegex = "\\.so(.4.6.0)?$";
                    }

                    Natives.loadLibraries(resourcePath, libFileRegex, true);

                    // Set only after loading returns, so if loading throws, a later call retries.
                    installed = true;
                }
            }
        }
    }
}
