package io.dcloud.uniplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class PrintTest extends PrintTestBase {

    @Test
    public void rendersTextAndBitmapsAlignedAndWrapped() {
        Bitmap box = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        new Canvas(box).drawColor(Color.BLACK);
        PrintPage page = new PrintPage();
        page.addLine().addUnit("end", 24, EFontAlign.RIGHT);
        page.addLine().addUnit(box, EFontAlign.RIGHT);
        page.addLine().addUnit(box, EFontAlign.CENTER);
        page.addLine().addUnit("WWWWWWWWWWWWWWWWWWWW", 24, EFontAlign.LEFT);
        page.addLine().addUnit("a", 24).addUnit(box);
        Bitmap bitmap = Print.printPageToBitmap(null, page, 200);

        assertEquals(200, bitmap.getWidth());
        Rect end = ink(bitmap, 0, 29);
        assertTrue(end.toString(), end.right > 185 && end.right <= 195 && end.left > 120);
        // a lone unit's cell is 201 px: RIGHT keeps 10 px from its edge, CENTER sits in its middle
        assertEquals(new Rect(171, 29, 191, 39), ink(bitmap, 29, 39));
        assertEquals(new Rect(90, 39, 110, 49), ink(bitmap, 39, 49));
        // the long text wraps to lines of 24 px within the width
        int wrapped = bitmap.getHeight() - 49 - 29;
        assertTrue("height " + wrapped, wrapped >= 24 * 2 + 5 && (wrapped - 5) % 24 == 0);
        Rect text = ink(bitmap, 49, 49 + wrapped);
        assertTrue(text.toString(), text.right <= 200 && text.height() > 24);
        // two units share the line in cells of 101 px, the box centered on the text's height
        int top = bitmap.getHeight() - 29;
        assertNotNull(ink(Bitmap.createBitmap(bitmap, 0, top, 60, 29), 0, 29));
        assertEquals(new Rect(41, 9, 61, 19), ink(Bitmap.createBitmap(bitmap, 60, top, 140, 29), 0, 29));

        // 41 'W's of 28 px in the first of three 129 px cells: 4 a line, 11 lines of 32 px
        PrintPage columns = new PrintPage();
        columns.addLine().addUnit("W".repeat(41), 32).addUnit("x", 32).addUnit("y", 32);
        assertEquals(11 * 32 + 5, Print.printPageToBitmap(null, columns, 384).getHeight());
    }

    @Test
    public void gt30FontPlotsGlyphsFromTheFile() throws Exception {
        // zeros but for 'A' and '中' at 16 px
        byte[] font = new byte[0x1E5A50 + 95 * 64];
        int a = 0x1DD780 + ('A' - 32) * 16;
        font[a] = (byte) 0xFF;
        font[a + 15] = (byte) 0x81;
        int zhong = 0x2C9D0 + ((0xD6 - 0xB0) * 94 + (0xD0 - 0xA1) + 846) * 32;
        font[zhong] = (byte) 0xFF;
        font[zhong + 1] = (byte) 0xFF;
        File file = new File(paperDir.newFolder("font"), "GT30");
        Files.write(file.toPath(), font);
        ReflectionHelpers.setStaticField(Print.class, "mZKBuff", null);

        PrintPage page = new PrintPage();
        page.setTypeFace(file.getPath());
        page.addLine().addUnit("A", 16, EFontAlign.CENTER);
        page.addLine().addUnit("中", 16, EFontAlign.LEFT);
        Bitmap bitmap = Print.printPageToBitmap(null, page, 100);

        // two lines of 16 px, each followed by 4 px
        assertEquals(100, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        int black = 0;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 100; x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    black++;
                }
            }
        }
        assertEquals(8 + 2 + 16, black);
        // 'A', 8 px wide, centered at x = 46: top row full, bottom row at its two edges
        assertEquals(new Rect(46, 0, 54, 16), ink(bitmap, 0, 16));
        assertEquals(Color.WHITE, bitmap.getPixel(47, 15));
        // '中' on the next line, its top row 16 px wide
        assertEquals(new Rect(0, 20, 16, 21), ink(bitmap, 16, 40));
    }
}
