/*
 * Stores the settings of one printable item, text or a bitmap, with setters that return the same
 * unit for chaining. A new unit starts as a single space at size 20, NORMAL style, LEFT alignment,
 * weight 1, offset 0 and no bitmap, and PrintLine's addUnit overloads change only what their
 * arguments give.
 */
package io.dcloud.uniplugin.print;

import android.graphics.Bitmap;

/**
 * 打印项
 */

public class PrintUnit {

    private String text;                  //打印文本
    private Bitmap bitmap;                //图片
    private int fontSize;                  //字体大小
    private EFontAlign align;             //对齐方式
    private EFontStyle textStyle;         //字体样式
    /**
     * No range check is made, so zero or negative weights are stored as given.
     */
    private float weight = 1;             //宽度权重
    /**
     * Set by PrintLine.addUnit(Bitmap, int), which Printer's addImage and addQrCode use to pass
     * their offset.
     */
    private int textOffset = 0;

    public PrintUnit() {
        weight = 1;
        textStyle = EFontStyle.NORMAL;
        fontSize = 20;
        align = EFontAlign.LEFT;
        // The default text is a single space, so a unit given only a weight still has non-empty
        // text; the image addUnit overloads replace it with an empty string.
        text = " ";
        textOffset = 0;

        bitmap = null;
    }

    public String getText() {
        return text;
    }

    public PrintUnit setText(String text) {
        this.text = text;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public PrintUnit setBitmap(Bitmap bm) {
        this.bitmap = bm;
        return this;
    }

    public int getFontSize() {
        return fontSize;
    }

    public PrintUnit setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public EFontAlign getAlign() {
        return align;
    }

    public PrintUnit setAlign(EFontAlign align) {
        this.align = align;
        return this;
    }

    public EFontStyle getTextStyle() {
        return textStyle;
    }

    public PrintUnit setTextStyle(EFontStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public float getWeight() {
        return weight;
    }

    public PrintUnit setWeight(float weight) {
        this.weight = weight;
        return this;
    }

    public int getTextOffset() {
        return textOffset;
    }

    public PrintUnit setTextOffset(int textOffset) {
        this.textOffset = textOffset;
        return this;
    }
}
