/*
 * Glyph sizes in pixels: every getter returns size except getAscWidth, which halves it. FONT24
 * thus gives 24x24 Chinese glyphs and 12x24 ASCII glyphs.
 */
package io.dcloud.uniplugin.print;

/**
 * GT30 点阵字体大小：汉字为 size x size 的方块，ASCII 字符等高、宽度减半。
 */
public enum EFontSize {
    FONT12(12), FONT16(16), FONT24(24), FONT32(32);

    private final int size;

    EFontSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getHeight() {
        return size;
    }

    public int getWidth() {
        return size;
    }

    public int getAscWidth() {
        return size / 2;
    }

    public int getAscHeight() {
        return size;
    }
}
