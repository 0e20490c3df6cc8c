/*
 * Collects barcode encoding options through chained setters that each return the same instance,
 * then turns them into a ZXing hint table with toHashtable. Size and logo never enter that table;
 * callers read them back through getSize and getLogo. Error correction defaults to H and charset
 * to UTF-8. Matrix shape, margin, Aztec layers and QR version stay null until set, and toHashtable
 * leaves null entries out.
 */
package org.ixvodex.jbolt.framework.qrcode.format;

import com.google.zxing.EncodeHintType;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 二维码格式化配置<br>
 */
public class Formatter {
    /** 二维码尺寸：正方形 */
    private Integer size = 0;
    /**
     * Stays null until a logo overload is called; the File and InputStream overloads replace it
     * with a new Logo, so any border settings on an earlier Logo are dropped.
     */
    private Logo logo;
    /** 二维码纠错级别 */
    private ErrorCorrection errorCorrection = ErrorCorrection.H;
    /** Barcode contents encoding */
    private String charset = "UTF-8";
    /** 点阵形状 */
    private MatrixShape matrixShape;
    /**
     * Boxed so null can mean "not set"; the same holds for the two fields below.
     */
    private Integer margin;
    private Integer aztecLayers;
    private Integer qrVersion;

    /**
     * 二维码的长和宽的像素数
     *
     * @param size
     *            The image size
     * @return
     */
    public Formatter size(Integer size) {
        this.size = size;
        return this;
    }

    public Formatter logo(Logo logo) {
        this.logo = logo;
        return this;
    }

    /**
     * Width and height must be non-null, because they are unboxed into Logo's int setters; the
     * border fields keep Logo's defaults.
     */
    public Formatter logo(File logo, Integer width, Integer height) {
        this.logo = new Logo();
        this.logo.file(logo);
        this.logo.width(width);
        this.logo.height(height);
        return this;
    }

    public Formatter logo(InputStream logo, Integer width, Integer height) {
        this.logo = new Logo();
        this.logo.stream(logo);
        this.logo.width(width);
        this.logo.height(height);
        return this;
    }

    /**
     * 设置QrCode的纠错级别
     *
     * @param ec
     *            纠错级别
     * @return
     */
    public Formatter errorCorrection(ErrorCorrection ec) {
        // Passing null makes toHashtable skip the ERROR_CORRECTION hint.
        this.errorCorrection = ec;
        return this;
    }

    /**
     * 设置字符编码集<br>
     *
     * @param charset
     *            编码字符集
     * @return
     */
    public Formatter charset(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * 设置点阵形状<br>
     *
     * @param matrixShape
     *            点阵形状
     * @return
     */
    public Formatter matrixShape(MatrixShape matrixShape) {
        this.matrixShape = matrixShape;
        return this;
    }

    /**
     * 设置QrCode图像边距<br>
     *
     * @param margin
     *            图像边距
     * @return
     */
    public Formatter margin(int margin) {
        this.margin = margin;
        return this;
    }

    public Formatter aztecLayers(int aztecLayers) {
        this.aztecLayers = aztecLayers;
        return this;
    }

    public Formatter qrVersion(int version) {
        this.qrVersion = version;
        return this;
    }

    /**
     * Builds a new table on each call from the fields that are set. For example, a default
     * Formatter after margin(1) yields ERROR_CORRECTION at level H and MARGIN 1, plus
     * CHARACTER_SET "UTF-8" when the charset passes Ss.isNotBlank.
     */
    public Hashtable<EncodeHintType, Object> toHashtable() {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        if (null != this.errorCorrection) {
            hints.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrection.getLevel());
        }
        if (Ss.isNotBlank(this.charset)) {
            hints.put(EncodeHintType.CHARACTER_SET, this.charset);
        }
        if (null != this.matrixShape) {
            // The ZXing SymbolShapeHint stored in the enum is put in the table, not the enum
            // itself.
            hints.put(EncodeHintType.DATA_MATRIX_SHAPE, this.matrixShape.getShape());
        }
        if (null != this.margin) {
            hints.put(EncodeHintType.MARGIN, this.margin);
        }
        if (null != this.aztecLayers) {
            hints.put(EncodeHintType.AZTEC_LAYERS, this.aztecLayers);
        }
        if (null != this.qrVersion) {
            hints.put(EncodeHintType.QR_VERSION, this.qrVersion);
        }
        return hints;
    }

    /**
     * Returns 0 unless size was called, and null if size(null) was passed.
     */
    public Integer getSize() {
        return size;
    }

    public Logo getLogo() {
        return logo;
    }
}
