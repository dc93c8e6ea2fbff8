/*
 * Builds one row of a receipt as an ordered list of PrintUnit items, each holding text or a
 * bitmap. Every addUnit overload except the one taking a ready PrintUnit creates a new unit with
 * PrintUnit's defaults. It then overrides only the fields its arguments give, appends the unit and
 * returns this line so calls chain, as in addLine().addUnit("A", 24).addUnit("B", 24). The line
 * also carries a top-space value and a Point that code in this package can read and replace.
 */
package io.dcloud.uniplugin.print;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 打印行
 * 每行支持多个基本单元（文本或图片）。
 */
public class PrintLine {

    /**
     * Most recently created unit; addUnit(PrintUnit) appends without updating it, and nothing in
     * this class reads it back.
     */
    private PrintUnit unit;
    /**
     * Top-space value returned by getTopSpaceAdjustment; it stays 65535 unless adjustTopSpace is
     * called.
     */
    private int spacingAdd = 65535;
    private Point point = null;
    /**
     * Units in the order the addUnit calls were made; getUnits hands out this same list, so
     * changes made through it affect the line.
     */
    private List<PrintUnit> units = new ArrayList<PrintUnit>();

    public PrintLine() {
        point = new Point();
    }

    public List<PrintUnit> getUnits() {
        return units;
    }

    public PrintLine addUnit() {
        unit = new PrintUnit();
        units.add(unit);

        return this;
    }

    public PrintLine addUnit(PrintUnit unit) {
        units.add(unit);

        return this;
    }

    /**
     * The int weight is widened to float; since no text is set, the unit keeps PrintUnit's default
     * text of a single space.
     */
    public PrintLine addUnit(int weight) {
        unit = new PrintUnit();
        unit.setWeight(weight);
        units.add(unit);

        return this;
    }

    /*********** 图片 **********/
    public PrintLine addUnit(Bitmap img) {
        // Image units get an empty text, replacing the single-space default that text units start
        // with.
        unit = new PrintUnit();
        unit.setBitmap(img);
        unit.setText("");
        units.add(unit);

        return this;
    }

    /**
     * @param textOffSet 图片偏移量
     * @return 对象本身
     */
    public PrintLine addUnit(Bitmap img, int textOffSet) {
        // The offset is stored as the unit's text offset, while alignment stays at the LEFT
        // default.
        unit = new PrintUnit();
        unit.setBitmap(img);
        unit.setText("");
        unit.setTextOffset(textOffSet);
        units.add(unit);

        return this;
    }

    /**
     * @param img   图片
     * @param align EFontAlign 图片对齐
     * @return 对象本身
     */
    public PrintLine addUnit(Bitmap img, EFontAlign align) {
        unit = new PrintUnit();
        unit.setBitmap(img);
        unit.setText("");
        unit.setAlign(align);
        units.add(unit);

        return this;
    }

    /**
     * @param text     打印文本
     * @param fontsize 字体大小
     * @return 对象本身
     */
    public PrintLine addUnit(String text, int fontsize) {
        // Fields not given here keep PrintUnit defaults: LEFT alignment, NORMAL style and weight
        // 1.
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        units.add(unit);

        return this;
    }

    public PrintLine addUnit(String text, int fontsize, EFontStyle style) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setTextStyle(style);
        units.add(unit);

        return this;
    }

    public PrintLine addUnit(String text, int fontsize, float weight) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setWeight(weight);
        units.add(unit);

        return this;

    }

    public PrintLine addUnit(String text, int fontsize, EFontAlign align) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setAlign(align);
        units.add(unit);

        return this;
    }

    public PrintLine addUnit(String text, int fontsize, EFontStyle style, float weight) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setTextStyle(style);
        unit.setWeight(weight);
        units.add(unit);

        return this;
    }


    public PrintLine addUnit(String text, int fontsize, EFontAlign align, float weight) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setAlign(align);
        unit.setWeight(weight);
        units.add(unit);

        return this;
    }

    public PrintLine addUnit(String text, int fontsize, EFontAlign align, EFontStyle style) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setAlign(align);
        unit.setTextStyle(style);
        units.add(unit);

        return this;
    }

    public PrintLine addUnit(String text, int fontsize, EFontAlign align, EFontStyle style, float weight) {
        unit = new PrintUnit();
        unit.setText(text);
        unit.setFontSize(fontsize);
        unit.setAlign(align);
        unit.setTextStyle(style);
        unit.setWeight(weight);
        units.add(unit);

        return this;
    }

    /**
     * Overwrites the top-space value for this line only and returns the line for further chaining.
     */
    public PrintLine adjustTopSpace(int height) {
        spacingAdd = height;
        return this;
    }

    public int getTopSpaceAdjustment() {
        return spacingAdd;
    }

    /**
     * The Point is created in the constructor; protected access lets classes in this package read
     * it, and setPoint may replace it, even with null.
     */
    protected Point getPoint() {
        return point;
    }

    protected void setPoint(Point point) {
        this.point = point;
    }
}
