/*
 * Maps the framework's four QR error-correction levels one-to-one onto ZXing's
 * ErrorCorrectionLevel constants. Callers pick a level here, and getLevel returns the matching
 * ZXing value for the encoding hints.
 */
package org.ixvodex.jbolt.framework.qrcode.format;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 二维码纠错级别
 */
public enum ErrorCorrection {
    /**
     * 约 7% 的码字可恢复
     */
    L(ErrorCorrectionLevel.L),
    /**
     * 约 15% 的码字可恢复
     */
    M(ErrorCorrectionLevel.M),
    /**
     * 约 25% 的码字可恢复
     */
    Q(ErrorCorrectionLevel.Q),
    /**
     * 约 30% 的码字可恢复
     */
    H(ErrorCorrectionLevel.H);

    private final ErrorCorrectionLevel level;

    private ErrorCorrection(ErrorCorrectionLevel level) {
        this.level = level;
    }

    public ErrorCorrectionLevel getLevel() {
        return level;
    }
}
