/*
 * Checks which encode hints a Formatter emits and that ZXing's QR writer accepts them. A new
 * Formatter yields error correction H and UTF-8; a margin appears only once it is set. Setting a
 * value to null removes its hint entirely instead of storing a null.
 */
package org.ixvodex.jbolt.framework.qrcode.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * The hints of a Formatter, and a QR code encoded with them.
 */
class FormatterTest {

    @Test
    void hintsEncodeAQrCode() throws Exception {
        Hashtable<EncodeHintType, Object> hints = new Formatter().margin(1).toHashtable();
        assertEquals(Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H,
                EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 1), hints);
        // Requesting width and height 0 lets the writer return its minimum size.
        BitMatrix matrix = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 0, 0, hints);
        // At level H, "hello" fits a version 1 symbol, which is 21 modules wide. A margin of 1 on
        // each side gives 21 + 2 = 23.
        assertEquals(23, matrix.getWidth());
        // Just inside the 1-module margin, (1,1) is the top-left corner of a finder pattern, which
        // is always dark.
        assertTrue(matrix.get(1, 1));
    }

    @Test
    void onlySetValuesBecomeHints() {
        assertEquals(Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L, EncodeHintType.CHARACTER_SET, "UTF-8"),
                new Formatter().errorCorrection(ErrorCorrection.L).toHashtable());
        assertTrue(new Formatter().errorCorrection(null).charset(null).toHashtable().isEmpty());
    }
}
