/*
 * Installs the OpenCV natives twice, so a repeated install must also succeed. It then dumps a 2x2
 * identity matrix, which only works once the native code is loaded.
 */
package org.ixvodex.jbolt.framework.opencv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * The natives that the build put under lib-opencv/linux load, and OpenCV works.
 */
class OpenCVTest {

    @Test
    void installLibraryLoadsTheNatives() {
        OpenCV.installLibrary();
        OpenCV.installLibrary();
        assertEquals("[  1,   0;\n   0,   1]", Mat.eye(2, 2, CvType.CV_8UC1).dump());
    }
}
