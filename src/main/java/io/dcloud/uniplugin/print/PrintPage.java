/*
 * Holds a receipt as an ordered list of PrintLine rows plus page-wide settings: a typeface path,
 * left and right margins and a line-space value. addLine creates, appends and returns the new line
 * so units can be chained onto it, and clear empties the lines but keeps every setting.
 */
package io.dcloud.uniplugin.print;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 打印凭条
 * 由若干打印行组成。
 */
public class PrintPage {

    /**
     * Last line made by addLine; nothing in this class reads it.
     */
    private PrintLine line;
    private String typeFace = "";
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int spacingAdd = 0;

    private List<PrintLine> lines = new ArrayList<PrintLine>();

    public PrintPage() {

    }

    public PrintLine addLine() {
        line = new PrintLine();
        lines.add(line);

        return line;
    }

    public List<PrintLine> getLines() {
        return lines;
    }


    public String getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }

    /**
     * Returns a detached unit with PrintUnit defaults; it joins no line until passed to
     * PrintLine.addUnit(PrintUnit).
     */
    public PrintUnit createUnit() {
        return new PrintUnit();
    }

    public void adjustLineSpace(int space) {
        spacingAdd = space;
    }

    public int getLineSpaceAdjustment() {
        return spacingAdd;
    }

    public void clear() {
        lines.clear();
    }

    /**
     * @return 左边界
     */
    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * @return 右边界
     */
    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }


}
