/*
 * Maps the two shape choices onto ZXing Data Matrix SymbolShapeHint values, which Formatter passes
 * as the DATA_MATRIX_SHAPE hint.
 */
package org.ixvodex.jbolt.framework.qrcode.format;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * 点阵形状
 */
public enum MatrixShape {
    /**
     * 正方形点阵
     */
    SQUARE(SymbolShapeHint.FORCE_SQUARE),
    /**
     * 长方形点阵
     */
    RECTANGLE(SymbolShapeHint.FORCE_RECTANGLE);

    private final SymbolShapeHint shape;

    private MatrixShape(SymbolShapeHint shape) {
        this.shape = shape;
    }

    public SymbolShapeHint getShape() {
        return shape;
    }
}
