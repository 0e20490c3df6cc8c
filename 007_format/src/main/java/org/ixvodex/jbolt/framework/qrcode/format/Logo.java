/*
 * Holds the image source, size and border settings for a logo, with fluent setters that return
 * this and same-named getters. The image can come from a stream or a file. Setting one does not
 * clear the other, so both may be present. boxSizing is meant to hold CONTENT_BOX or BORDER_BOX,
 * saying whether width and height describe the content or include the border, but its setter
 * accepts any int. By default there is no border, no border color, and CONTENT_BOX.
 */
package org.ixvodex.jbolt.framework.qrcode.format;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;

public class Logo {
    public static final int CONTENT_BOX = 1;
    public static final int BORDER_BOX = 2;

    // 底图输入流
    private InputStream stream;
    // 底图文件
    private File file;
    // 底图大小
    private int width;
    /**
     * Both width and height stay 0 until set.
     */
    private int height;

    // 边框宽度
    private int borderWidth = 0;
    // 边框圆角
    private int borderRadius = 0;
    // 边框颜色
    private Color borderColor;
    // 标记此 logo 的尺寸定义到内容宽高还是边框宽高
    // content box | border box
    private int boxSizing = CONTENT_BOX;

    public InputStream stream() {
        return stream;
    }

    public Logo stream(InputStream stream) {
        this.stream = stream;
        return this;
    }

    public File file() {
        return file;
    }

    public Logo file(File file) {
        this.file = file;
        return this;
    }

    public int width() {
        return width;
    }

    public Logo width(int width) {
        this.width = width;
        return this;
    }

    public int height() {
        return height;
    }

    public Logo height(int height) {
        this.height = height;
        return this;
    }

    public int borderWidth() {
        return borderWidth;
    }

    public Logo borderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public int borderRadius() {
        return borderRadius;
    }

    public Logo borderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }

    public Color borderColor() {
        return borderColor;
    }

    public Logo borderColor(Color borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int boxSizing() {
        return boxSizing;
    }

    public Logo boxSizing(int boxSizing) {
        this.boxSizing = boxSizing;
        return this;
    }

}
