/*
 * Renders a PrintPage into one RGB_565 bitmap of a given width for printing. The default path
 * draws each line's units with Android's Paint, wrapping text to fit each unit's share of the
 * width, and stacks the row bitmaps top to bottom on white. When the page's font path exists and
 * contains "GT30", the file is read once into the static mZKBuff. The page is then re-laid out
 * into text blocks and standalone image units with absolute points, and text blocks are drawn
 * pixel by pixel from glyph bitmaps copied out of that buffer before the same stacking step runs.
 * The static buffer, the cached Typeface and SPACING are shared by every call.
 */
package io.dcloud.uniplugin.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Print {
    /**
     * Whole font file, read on the first dot-matrix render and only while still null, so a later
     * page naming a different font file still reads glyphs from this one.
     */
    private static byte[] mZKBuff = null;
    /**
     * Typeface built from the first existing font path seen by getUnitBitmap; later calls reuse it
     * whatever path they pass.
     */
    private static Typeface mTypeFace = null;
    /**
     * Vertical gap in pixels added below each laid-out text line by analysisPrint and
     * getPrintPageHeight.
     */
    private static int SPACING = 4;

    /**
     * 将页面打印为 bitmap
     *
     * @param context ：当前的上下文。
     * @param page    ：要打印的页面。
     * @param width   ：图片宽度。
     * @return ：页面生成的 bitmap
     */
    public static Bitmap printPageToBitmap(Context context, PrintPage page, int width) {
        // Only an existing font file whose path contains "GT30" switches to the dot-matrix path; a
        // missing or empty path, or any other file, renders everything through Paint in
        // getLinesBitmap.
        String fPath = page.getTypeFace();
        if (TextUtils.isEmpty(fPath) == false && new File(fPath).exists()) {
            if (fPath.contains("GT30")) {
                // The buffer is loaded once; an IOException is only printed, and rendering carries
                // on with whatever the buffer holds.
                if (mZKBuff == null) {
                    try {
                        InputStream is = new FileInputStream(page.getTypeFace());
                        mZKBuff = new byte[is.available()];
                        is.read(mZKBuff);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Splits the page into blocks: each image unit becomes a single-unit page, and
                // each run of consecutive text units becomes one page of wrapped, positioned
                // lines.
                List<PrintPage> list = reconstructionPrintPage(page, width);
                PrintPage printPage = new PrintPage();
                for (PrintPage oPrintPage : list) {
                    // An image block holds its bitmap as the first unit of its first line and is
                    // passed through; a text block has no bitmap there and is rasterized as a
                    // whole. Either way the result becomes one left-aligned unit on its own line
                    // of printPage, so getLinesBitmap stacks the blocks in their original order.
                    if (oPrintPage.getLines().get(0).getUnits().get(0).getBitmap() != null) {
                        printPage.addLine().addUnit(oPrintPage.getLines().get(0).getUnits().get(0).getBitmap(), EFontAlign.LEFT);
                    } else {
                        printPage.addLine().addUnit(printPageToBitmapForDotmatrix(oPrintPage, width), EFontAlign.LEFT);
                    }
                }
                return getLinesBitmap(context, printPage, printPage.getLines(), width);
            } else {
                // Any other existing font file reaches getUnitBitmap through page.getTypeFace()
                // and is used as a Paint Typeface.
                return getLinesBitmap(context, page, page.getLines(), width);
            }
        } else {
            return getLinesBitmap(context, page, page.getLines(), width);
        }
    }


    /**
     * Description: 将Unit整行转成bitmap
     * @param context ：当前的UNI View的上下文。
     * @param lines   ：PrintLine 对象集合。
     */
    private static Bitmap getLinesBitmap(Context context, PrintPage page, List<PrintLine> lines, int maxImgWidth) {

        // Two passes: each line is first rendered and its height summed so the final bitmap can be
        // sized exactly, then the row bitmaps are drawn one under another.
        int rowCount = lines.size();
        int rowHeight = 0;
        //存储每一行Bitmap
        List<Bitmap> bitmapList = new ArrayList<>();
        //遍历所有行，并计算总高。
        for (int i = 0; i < rowCount; i++) {
            //获取当前行所有 Unit
            List<PrintUnit> units = lines.get(i).getUnits();
            //每一行，转成行图片。
            Bitmap lineBmp = getLineUnitBitmap(context, page.getTypeFace(), units, maxImgWidth);
            // A line with no units yields null and is left out, adding no height.
            if (lineBmp != null) {
                bitmapList.add(lineBmp);
                rowHeight += lineBmp.getHeight();
            }
        }
        //创建最终合成的Bitmap;
        Bitmap bitmap = Bitmap.createBitmap(maxImgWidth, rowHeight, Bitmap.Config.RGB_565);
        // RGB_565 has no alpha channel, so the canvas is filled white before drawing; areas no row
        // covers would otherwise stay black.
        Canvas c = new Canvas(bitmap);
        //设置白色背景
        c.drawColor(Color.WHITE);
        int y = 0;
        //绘制即可
        for (Bitmap obj : bitmapList) {
            c.drawBitmap(obj, 0, y, null);
            y += obj.getHeight();
        }
        // y ends equal to rowHeight, because both loops add the same row heights, so this crop
        // keeps the whole canvas.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, maxImgWidth, y);
        bitmap.recycle();
        return bmp;
    }

    /**
     * @param context  ：当前的UNI View的上下文。
     * @param typeFace ： 字体文件地址
     * @param units    ：当前的行所拥有的 bitmap,字符
     * @return ：将当前行所有的Unit, 生成一个Bitmap
     */
    private static Bitmap getLineUnitBitmap(Context context, String typeFace, List<PrintUnit> units, int maxImgWidth) {
        // A line with no units returns null, which getLinesBitmap skips.
        if (units == null || units.size() == 0)
            return null;
        int unitCount = units.size();
        List<Bitmap> cellList = new ArrayList<>();
        int maxHeight = 0;
        //遍历当前行的所有Unit, 变成Bitmap，放到List中存储
        for (PrintUnit unit : units) {
            // Each unit gets an equal share of the row width plus one pixel: with 384 px and 3
            // units each cell is 384 / 3 + 1 = 129 px wide. Cells are placed left to right by
            // their own widths, so anything past maxImgWidth falls off the canvas.
            Bitmap bitmap = getUnitBitmap(context, typeFace, unit, maxImgWidth / unitCount + 1);
            // The row takes the tallest cell's height; shorter cells are centred vertically when
            // drawn below.
            if (bitmap != null && bitmap.getHeight() > maxHeight)
                maxHeight = bitmap.getHeight();
            if (bitmap != null)
                cellList.add(bitmap);
        }
        Bitmap bp = Bitmap.createBitmap(maxImgWidth, maxHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bp);
        c.drawColor(Color.WHITE);
        int start = 0;
        for (Bitmap obj : cellList) {
            // (maxHeight - height) / 2 centres the cell: a 40 px cell in a 60 px row is drawn at y
            // = 10.
            c.drawBitmap(obj, start, (maxHeight - obj.getHeight()) / 2, null);
            start += obj.getWidth();
        }
        return Bitmap.createBitmap(bp, 0, 0, maxImgWidth, bp.getHeight());
    }


    private static Bitmap getUnitBitmap(Context context, String typeFace, PrintUnit unit, int maxImgWidth) {
        // Text takes precedence: a unit with both text and a bitmap is drawn as text only. A
        // bitmap without text is placed by alignment, and a unit with neither becomes a blank
        // white strip one font size tall.
        Bitmap bitmap = unit.getBitmap();
        String content = unit.getText();
        if (content != null && content.length() > 0) {
            Paint mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.FILL);
            // Once mTypeFace is set it wins over the typeFace argument; until a usable font file
            // has been seen, the Paint keeps the default face.
            if (mTypeFace == null) {
                if (!TextUtils.isEmpty(typeFace) && new File(typeFace).exists()) {
                    mTypeFace = Typeface.createFromFile(typeFace);
                    mPaint.setTypeface(mTypeFace);
                }
            } else {
                mPaint.setTypeface(mTypeFace);
            }
            mPaint.setTextSize(unit.getFontSize());
            // Only the three styles checked here change the Paint; any other style draws plain
            // text.
            if (unit.getTextStyle().equals(EFontStyle.BOLD)) {
                mPaint.setFakeBoldText(true);
            }
            if (unit.getTextStyle().equals(EFontStyle.UNDERLINE)) {
                mPaint.setUnderlineText(true);
            }
            if (unit.getTextStyle().equals(EFontStyle.BOLD_UNDERLINE)) {
                mPaint.setFakeBoldText(true);
                mPaint.setUnderlineText(true);
            }
            // The first baseline sits one font size down, so the glyphs of the first line have
            // roughly that much room above the baseline.
            int yiweiPX = unit.getFontSize();
            // The wrap width is the cell width minus the x offset of the whole content; each
            // wrapped line is then re-aligned on its own measured width.
            int textX = getTextX(mPaint, unit, content, maxImgWidth);
            String[] strs = getPrintText(content, maxImgWidth - textX, mPaint);
            // Scratch height allows 100 px per slot while lines advance by the font size; the
            // bitmap is cropped to the used height afterwards.
            Bitmap bt = Bitmap.createBitmap(maxImgWidth, strs.length * 100, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bt);
            int pg_height = 0;
            c.drawColor(Color.WHITE);
            for (String line : strs) {
                // getPrintText can leave trailing null slots; they are skipped and add no height.
                if (line != null) {
                    c.drawText(line, getTextX(mPaint, unit, line, maxImgWidth), pg_height + yiweiPX, mPaint);
                    pg_height += unit.getFontSize();
                }
            }
            // Since yiweiPX equals the font size, the crop height is pg_height + 5: two drawn
            // lines at size 24 give 48 + 24 - 24 + 5 = 53 px.
            Bitmap bmp = Bitmap.createBitmap(bt, 0, 0, maxImgWidth, pg_height + yiweiPX - unit.getFontSize() + 5);
            bt.recycle();
            return bmp;
        } else if (bitmap != null) {
            int offsetX = 0;
            // An image wider than the cell is cropped from its left edge at full height, and its
            // alignment is not applied.
            if (bitmap.getWidth() > maxImgWidth) {
                return Bitmap.createBitmap(bitmap, 0, 0, maxImgWidth, bitmap.getHeight());
            } else {
                // The centred value is overwritten by the switch: LEFT and any unlisted alignment
                // use 0, and RIGHT keeps a 10 px right margin, so a 100 px image in a 129 px cell
                // starts at 19.
                offsetX = (maxImgWidth - bitmap.getWidth()) / 2;
                switch (unit.getAlign()) {
                    case RIGHT:
                        offsetX = maxImgWidth - bitmap.getWidth() - 10;
                        break;
                    case CENTER:
                        offsetX = (maxImgWidth - bitmap.getWidth()) / 2;
                        break;
                    default:
                        offsetX = 0;
                        break;
                }
            }

            Bitmap bt = Bitmap.createBitmap(maxImgWidth, bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bt);
            c.drawColor(Color.WHITE);
            c.drawBitmap(bitmap, offsetX, 0, null);
            return Bitmap.createBitmap(bt, 0, 0, maxImgWidth, bitmap.getHeight());
        } else if (TextUtils.isEmpty(content)) {
            // Reached when content is null or empty and there is no bitmap, so a unit without text
            // or image still takes vertical space equal to its font size.
            Bitmap bt = Bitmap.createBitmap(maxImgWidth, unit.getFontSize(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bt);
            c.drawColor(Color.WHITE);
            return bt;
        }
        return null;
    }

    /**
     * x offset for drawing content inside maxImgWidth. LEFT is 0, RIGHT leaves a 5 px right
     * margin, CENTER centres and then shifts 5 px right, and text wider than the box starts at 0.
     * Example: 60 px of centred text in 129 px gives (129 - 60) / 2 + 5 = 39.
     */
    private static int getTextX(Paint mPaint, PrintUnit unit, String content, int maxImgWidth) {
        int textMargin = 5;
        int textX = 0;
        // measureText returns a float; truncating to int can leave the computed offset up to one
        // pixel off.
        int textWidth = (int) mPaint.measureText(content);
        switch (unit.getAlign()) {
            case LEFT:
                textX = 0;
                break;
            case RIGHT:
                if (maxImgWidth < textWidth) {
                    textX = 0;
                } else {
                    textX = maxImgWidth - textWidth - textMargin;
                }
                break;
            case CENTER:
                if (maxImgWidth < textWidth) {
                    textX = 0;
                } else {
                    textX = (maxImgWidth - textWidth) / 2 + textMargin;
                }
                break;
        }
        return textX;
    }

    /**
     * Breaks word into lines narrower than targetlength pixels as measured by paint, and starts a
     * new line at each '\r' or '\n', dropping the break character. The returned array may end in
     * null slots, and its last filled slot holds the text after the final break, possibly empty.
     */
    private static String[] getPrintText(String word, int targetlength, Paint paint) {
        // The slot count is an estimate: one per full target width plus one, plus one per '\r' or
        // '\n'. 500 px of text in a 200 px box gives 500 / 200 + 1 = 3 slots; unused slots stay
        // null, and the array grows when wrapping needs more lines.
        int num = (int) paint.measureText(word) / targetlength + 1;
        int count = 0;
        for (int i = 0; i < word.length(); i++) {
            char keyChar = word.charAt(i);
            if (keyChar == '\r' || keyChar == '\n')
                count++;
        }
        num += count;
        String lines[] = new String[num];
        StringBuilder line = new StringBuilder();
        int m = 0;
        for (int i = 0; i < word.length(); i++) {
            // Every slot is taken, and this character's line still needs one.
            if (m == lines.length) {
                lines = Arrays.copyOf(lines, m + 1);
            }
            char keyChar = word.charAt(i);
            // A line break closes the current line without the break character, so "\r\n" yields
            // two entries, the second one empty.
            if (keyChar == '\r' || keyChar == '\n') {
                line.append(keyChar);
                lines[m] = line.substring(0, line.length() - 1);
                line = new StringBuilder();
                m++;
                continue;
            }
            line.append(keyChar);
            // When the line with this character reaches the width, the line is stored without it
            // and the character starts the next line. Example: at width 100 with "abcd" measuring
            // 100, "abc" is stored and "d" begins the next line.
            if ((int) paint.measureText(line.toString()) >= targetlength) {
                lines[m] = line.substring(0, line.length() - 1);
                m++;
                line = new StringBuilder();
                line = line.append(word.substring(i, i + 1));
            }
        }
        // The trailing remainder always gets a slot, growing the array by one if wrapping filled
        // every slot.
        if (lines.length <= m)
            lines = Arrays.copyOf(lines, m + 1);
        lines[m] = line.toString();
        return lines;
    }


    //====================================================== 点阵打印机 ================================================================
    private static Bitmap printPageToBitmapForDotmatrix(PrintPage page, int width) {
        // Canvas height comes from the last line's y plus its font size and SPACING, so the lines
        // must already carry absolute points set by analysisPrint.
        Bitmap bit = Bitmap.createBitmap(width, getPrintPageHeight(page), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Canvas canvas = new Canvas(bit);
        canvas.drawRect(0, 0, bit.getWidth(), bit.getHeight(), paint);
        canvas.drawBitmap(bit, 0, 0, paint);

        for (PrintLine line : page.getLines()) {
            // The line's Point object is advanced by drawAsc and drawHZK after each glyph, so the
            // characters of a line follow each other left to right, and the line's stored x is
            // moved along with them.
            Point point = line.getPoint();
            for (PrintUnit unit : line.getUnits()) {
                String content = unit.getText();
                for (int i = 0; i < content.length(); i++) {
                    char key = content.charAt(i);
                    // The unit's pixel size is mapped to one of the FONT sizes, which fixes glyph
                    // dimensions and buffer offsets.
                    EFontSize fSize = getFontSize(unit.getFontSize());
                    // Printable ASCII from 0x20 to 0x7e uses the half-width glyphs; other
                    // characters except '\r' and those at or below '\n' are encoded as GBK and
                    // drawn as full-width glyphs only when their lead byte is above 0x80. Skipped
                    // characters draw nothing and do not advance x.
                    if (key >= 0x20 && key <= 0x7e) {
                        drawAsc(key, fSize, bit, point, width);
                    } else if (key != '\r' && key > '\n') {
                        try {
                            byte[] key_byte = String.valueOf(key).getBytes("GBK");
                            int int_key = key_byte[0] & 0xff;
                            if (int_key > 0x80) {
                                drawHZK(key_byte, fSize, bit, point);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bit;
    }

    /**
     * Copies one half-width glyph for key out of mZKBuff and advances point.x by the font's ASCII
     * width. The glyph takes ceil(height / 8) * (height / 2) bytes: an ASCII height of 16 gives 2
     * * 8 = 16 bytes, matching the 16-byte stride in getAscAddress.
     */
    private static void drawAsc(char key, EFontSize fSize, Bitmap bit, Point point, int width) {
        int height = fSize.getAscHeight();
        int leng = height / 8 + (height % 8 != 0 ? 1 : 0);
        leng = leng * (height / 2);
        byte[] key_byte = null;
        try {
            key_byte = String.valueOf(key).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int address_asc = getAscAddress(key_byte[0], fSize);
        int key_length = leng;
        // Same 48-byte override as in drawAsc(byte[], ...); it must match the FONT24 stride of 48
        // in getAscAddress.
        if (height == 24)
            key_length = 48;
        key_byte = new byte[key_length];
        System.arraycopy(mZKBuff, address_asc, key_byte, 0, key_length);
        drawAsc(key_byte, height, bit, point);
        point.x = point.x + fSize.getAscWidth();

    }

    /**
     * Draws a 1-bit glyph at point, most significant bit first, without moving point. Each byte
     * feeds up to 8 pixels; when a row reaches charWidth the rest of that byte is dropped and
     * drawing moves down one row, so each row starts on a byte boundary. Example: height 24 gives
     * rows 12 px wide, taking 8 px from one byte and 4 from the next, so 48 bytes fill 24 rows.
     */
    private static void drawAsc(byte[] key_byte, int height, Bitmap bit, Point point) {
        int leng = height / 8 + (height % 8 != 0 ? 1 : 0);
        // ASCII 字符宽度为高度的一半
        int charWidth = height / 2;
        int key_length = leng * charWidth;
        if (height == 24)
            key_length = 48;
        byte temp = 0;
        int x_s = point.x;
        int y = point.y;
        int x = x_s;
        for (int i = 0; i < key_length; i++) {
            temp = key_byte[i];
            for (int j = 0; j < 8; j++) {
                // A set bit becomes a black pixel and clear bits keep the white background;
                // setPixel needs coordinates inside the bitmap, so glyphs must fit the canvas
                // sized by getPrintPageHeight.
                if ((temp & 0x80) != 0) {
                    bit.setPixel(x, y, Color.BLACK);
                }
                x++;
                temp <<= 1;
                if (x - x_s == charWidth) {
                    x = x_s;
                    y++;
                    break;
                }
            }
        }
    }

    /**
     * Byte offset of a printable ASCII glyph in mZKBuff: a per-size base plus (key - 32) times the
     * glyph's byte length. Example: 'A' (65) at FONT16 gives base + 33 * 16 = base + 528. Keys
     * outside 32 to 126, and sizes not listed, return 0.
     */
    private static int getAscAddress(byte key, EFontSize fSize) {
        int address = 0;
        switch (fSize) {
            case FONT12:
                address = 0X1DBE00;
                if (key >= 32 && key <= 126) {
                    address = address + (key - 32) * 12;
                } else {
                    return 0;
                }
                break;
            case FONT16:
                address = 0X1DD780;
                if (key >= 32 && key <= 126) {
                    address = address + (key - 32) * 16;
                } else {
                    return 0;
                }
                break;
            case FONT24:
                address = 0X1DFF00;
                if (key >= 32 && key <= 126) {
                    address = address + (key - 32) * 48;
                } else {
                    return 0;
                }
                break;
            case FONT32:
                address = 0X1E5A50;
                if (key >= 32 && key <= 126) {
                    address = address + (key - 32) * 64;
                } else {
                    return 0;
                }
                break;
        }
        return address;
    }

    /**
     * Copies one full-width glyph of ceil(height / 8) * height bytes and advances point.x by
     * height, as these glyphs are drawn height pixels wide. Height 24 gives 3 * 24 = 72 bytes,
     * matching the 72-byte stride in getAddress.
     */
    private static void drawHZK(byte[] chBuffer, EFontSize fSize, Bitmap bit, Point point) {
        int height = fSize.getHeight();
        int leng = height / 8 + (height % 8 != 0 ? 1 : 0);
        leng = leng * height;
        int address_hzk = getAddress(chBuffer, fSize);
        byte[] key_byte = new byte[leng];
        System.arraycopy(mZKBuff, address_hzk, key_byte, 0, leng);
        drawHZK(key_byte, height, bit, point);
        point.x = point.x + height;
    }

    /**
     * Maps a two-byte GBK code to a glyph offset using 94 cells per lead byte: lead bytes 0xa1 to
     * 0xa9 count from cell 0, and lead bytes 0xb0 to 0xf7 continue after 846 cells. Example: 0xb0
     * 0xa1 at FONT16 gives base + (0 * 94 + 0 + 846) * 32 = base + 27072. Codes outside both
     * ranges, and sizes not listed, return 0.
     */
    private static int getAddress(byte[] chBuffer, EFontSize fSize) {
        int address_hzk = 0, q1, w1;
        // Masking with 0xff turns signed Java bytes into 0 to 255 before the range checks.
        q1 = chBuffer[0] & 0xff;
        w1 = chBuffer[1] & 0xff;
        switch (fSize) {
            case FONT12:
                address_hzk = 0;
                if (q1 >= 0xa1 && q1 <= 0xa9 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xa1) * 94 + (w1 - 0xa1)) * 24;
                } else if (q1 >= 0xb0 && q1 <= 0xf7 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xb0) * 94 + (w1 - 0xa1) + 846) * 24;
                } else {
                    return 0;
                }
                break;
            case FONT16:
                address_hzk = 0X2C9D0;
                if (q1 >= 0xa1 && q1 <= 0xa9 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xa1) * 94 + (w1 - 0xa1)) * 32;
                } else if (q1 >= 0xb0 && q1 <= 0xf7 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xb0) * 94 + (w1 - 0xa1) + 846) * 32;
                } else {
                    return 0;
                }
                break;
            case FONT24:
                address_hzk = 0X68190;
                if (q1 >= 0xa1 && q1 <= 0xa9 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xa1) * 94 + (w1 - 0xa1)) * 72;
                } else if (q1 >= 0xb0 && q1 <= 0xf7 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xb0) * 94 + (w1 - 0xa1) + 846) * 72;
                } else {
                    return 0;
                }
                break;
            case FONT32:
                address_hzk = 0XEDF00;
                if (q1 >= 0xa1 && q1 <= 0xa9 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xa1) * 94 + (w1 - 0xa1)) * 128;
                } else if (q1 >= 0xb0 && q1 <= 0xf7 && w1 >= 0xa1) {
                    address_hzk = address_hzk + ((q1 - 0xb0) * 94 + (w1 - 0xa1) + 846) * 128;
                } else {
                    return 0;
                }
                break;
        }
        return address_hzk;
    }


    /**
     * Same bit walk as drawAsc, but rows are height pixels wide: height 24 uses 3 bytes per row
     * over 24 rows. point is not moved here; the caller advances it.
     */
    private static void drawHZK(byte[] key_byte, int height, Bitmap bit, Point point) {
        int leng = 0;
        byte temp = 0;
        leng = height / 8 + (height % 8 != 0 ? 1 : 0);
        leng = leng * height;
        int x_s = point.x;
        int y = point.y;
        int x = x_s;
        for (int i = 0; i < leng; i++) {
            temp = key_byte[i];
            for (int j = 0; j < 8; j++) {
                if ((temp & 0x80) != 0) {
                    bit.setPixel(x, y, Color.BLACK);
                }
                x++;
                temp <<= 1;
                if (x - x_s == height) {
                    x = x_s;
                    y++;
                    break;
                }
            }
        }

    }

    //=============================== 重新根据打印需求重新排版 ==========================================

    private static List<PrintPage> reconstructionPrintPage(PrintPage page, int width) {
        // Walks units in page order, holding wrapped text lines in textLines until an image unit
        // arrives; pending text is flushed as one page first, so the output keeps the original
        // order of text and images. A null page or a width of zero or less yields an empty list.
        List<PrintPage> listPage = new ArrayList<PrintPage>();
        if (page == null || width <= 0)
            return listPage;
        List<PrintLine> lines = page.getLines();
        List<PrintLine> textLines = new ArrayList<PrintLine>();
        for (PrintLine line : lines) {
            for (PrintUnit unit : line.getUnits()) {
                if (unit.getBitmap() != null) {

                    if (textLines.size() > 0) {
                        PrintPage newPage = new PrintPage();
                        for (int i = 0; i < textLines.size(); i++) {
                            newPage.getLines().add(textLines.get(i));
                        }
                        listPage.add(newPage);
                        // A fresh list restarts y at 0 for the next text block, since each block
                        // is rasterized into its own bitmap.
                        textLines = new ArrayList<PrintLine>();
                    }

                    // The image unit itself is placed alone in a one-line page, which
                    // printPageToBitmap passes through unchanged.
                    PrintPage newPage = new PrintPage();
                    PrintLine newLine = newPage.addLine();
                    newLine.addUnit(unit);
                    listPage.add(newPage);
                } else if (unit.getText().isEmpty() == false) {
                    // Non-empty text is wrapped and appended to textLines, continuing below its
                    // last line, so text from separate source lines flows as one column; units
                    // with empty text add nothing.
                    analysisPrint(textLines, unit, width);
                }
            }
        }

        if (textLines.size() > 0) {
            PrintPage newPage = new PrintPage();
            for (int i = 0; i < textLines.size(); i++) {
                newPage.getLines().add(textLines.get(i));
            }
            listPage.add(newPage);
        }
        return listPage;
    }


    /**
     * Wraps one unit's text into lines of at most chLength pixels using fixed glyph widths from
     * EFontSize rather than Paint measurement, and appends them to lineList with absolute points.
     * Each new line sits fSize.getSize() + SPACING below the one before.
     */
    private static void analysisPrint(List<PrintLine> lineList, PrintUnit unit, int chLength) {
        int y = 0;
        String content = unit.getText();
        EFontSize fSize = getFontSize(unit.getFontSize());
        int size = lineList.size();
        // When a block already has lines, the first new line goes below the last one, using the
        // font size of that line's first unit; this is why every produced line carries at least
        // one unit.
        if (size > 0) {
            PrintLine line = lineList.get(size - 1);
            PrintUnit unit_temp = line.getUnits().get(0);
            y = line.getPoint().y + unit_temp.getFontSize() + SPACING;
        }
        // first collects the current line's text and temp_width its width in pixels.
        String first = "";
        int temp_width = 0;
        for (int i = 0; i < content.length(); i++) {
            char key = content.charAt(i);
            if (key >= 0x20 && key <= 0x7e) {
                // If this glyph would pass chLength, the pending text becomes a line at x 0 with
                // no alignment applied, and the glyph starts the next line. Example: with chLength
                // 384 and an ASCII width of 12, 32 characters fit and the 33rd starts a new line.
                if (temp_width + fSize.getAscWidth() > chLength) {
                    PrintLine line = new PrintLine();
                    line.setPoint(new Point(0, y));
                    PrintUnit unit_temp = new PrintUnit();
                    unit_temp.setText(first);
                    unit_temp.setFontSize(fSize.getSize());
                    unit_temp.setAlign(unit.getAlign());
                    line.addUnit(unit_temp);
                    lineList.add(line);
                    y = y + fSize.getSize() + SPACING;
                    temp_width = fSize.getAscWidth();
                    first = String.valueOf(key);
                } else {
                    first += key;
                    temp_width = temp_width + fSize.getAscWidth();
                }
            } else if (key == '\r' || key == '\n') {
                // A line break always emits a line, even an empty one, and resets the width count;
                // only lines ended by a break or by the end of the text get their x from the
                // alignment.
                PrintLine line = new PrintLine();
                line.setPoint(new Point(0, y));
                PrintUnit unit_temp = new PrintUnit();
                unit_temp.setFontSize(fSize.getSize());
                unit_temp.setAlign(unit.getAlign());
                if (first.isEmpty()) {
                    // An empty line keeps a "\r" unit so it still has a first unit for the height
                    // reads in analysisPrint and getPrintPageHeight; the dot-matrix renderer skips
                    // "\r", so the line stays blank.
                    unit_temp.setText("\r");
                } else {
                    unit_temp.setText(first);

                    switch (unit.getAlign()) {
                        case LEFT:
                            line.getPoint().x = 0;
                            break;
                        case RIGHT:
                            // RIGHT puts the text's right edge at chLength: 200 px of text in 384
                            // gives x = 184.
                            line.getPoint().x = chLength - temp_width;
                            break;
                        case CENTER:
                            line.getPoint().x = (chLength - temp_width) / 2;
                            break;
                    }
                }
                line.addUnit(unit_temp);
                lineList.add(line);
                y = y + fSize.getSize() + SPACING;
                first = "";
                temp_width = 0;
                continue;
            } else {
                try {
                    // Other characters are kept only if their GBK lead byte is above 0x80, and
                    // then take the full glyph width; anything else is dropped without output.
                    byte[] key_byte = String.valueOf(key).getBytes("GBK");
                    int int_key = key_byte[0] & 0xff;
                    if (int_key > 0x80) {
                        if (temp_width + fSize.getWidth() > chLength) {
                            PrintLine line = new PrintLine();
                            line.setPoint(new Point(0, y));
                            PrintUnit unit_temp = new PrintUnit();
                            unit_temp.setText(first);
                            unit_temp.setFontSize(fSize.getSize());
                            unit_temp.setAlign(unit.getAlign());
                            unit_temp.setTextOffset(unit.getTextOffset());
                            line.addUnit(unit_temp);
                            lineList.add(line);
                            y = y + fSize.getSize() + SPACING;
                            temp_width = fSize.getWidth();
                            first = String.valueOf(key);
                        } else {
                            first += key;
                            temp_width = temp_width + fSize.getWidth();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e("EncodingException", String.valueOf(key));
                    e.printStackTrace();
                }
            }
        }
        // Leftover text becomes a final aligned line; y is not advanced because the next call
        // derives it from this last line.
        if (first.length() != 0) {
            PrintLine line = new PrintLine();
            line.setPoint(new Point(0, y));
            switch (unit.getAlign()) {
                case LEFT:
                    line.getPoint().x = 0;
                    break;
                case RIGHT:
                    line.getPoint().x = chLength - temp_width;
                    break;
                case CENTER:
                    line.getPoint().x = (chLength - temp_width) / 2;
                    break;
            }
            PrintUnit unit_temp = new PrintUnit();
            unit_temp.setText(first);
            unit_temp.setFontSize(fSize.getSize());
            unit_temp.setAlign(unit.getAlign());
            line.addUnit(unit_temp);
            lineList.add(line);
        }
    }

    /**
     * Steps through FONT12, FONT16, FONT24 and FONT32 in turn, stopping at the first whose
     * getSize() is not below size; anything larger than FONT24's size gets FONT32, and zero or
     * negative sizes get FONT12.
     */
    private static EFontSize getFontSize(int size) {
        EFontSize size_temp = EFontSize.FONT12;
        if (size > EFontSize.FONT12.getSize())
            size_temp = EFontSize.FONT16;
        else
            return size_temp;
        if (size > EFontSize.FONT16.getSize())
            size_temp = EFontSize.FONT24;
        else
            return size_temp;
        if (size > EFontSize.FONT24.getSize())
            size_temp = EFontSize.FONT32;
        else
            return size_temp;
        return size_temp;
    }

    /**
     * Height of a laid-out block from its last line: y plus the first unit's font size plus
     * SPACING. Example: a last line at y 56 with size 24 gives 56 + 24 + 4 = 84. An empty page
     * gives 0.
     */
    private static int getPrintPageHeight(PrintPage page) {
        List<PrintLine> lines = page.getLines();
        int size = lines.size();
        int height = 0;
        if (size > 0) {
            PrintLine line = lines.get(size - 1);
            PrintUnit unit = line.getUnits().get(0);
            height = line.getPoint().y + unit.getFontSize() + SPACING;
        }
        return height;
    }
}
