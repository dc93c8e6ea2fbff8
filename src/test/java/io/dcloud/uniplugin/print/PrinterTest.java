/*
 * Drives the shared Printer directly. Lines are queued through its add and feed methods, and
 * startPrint renders them on a print thread and hands the job to PrintManager. Each test reads the
 * sheet back to check heights, positions and that codes scan. Other tests check that an empty page
 * and an unwritable folder are reported, and that lines queued during a print wait for the next
 * one. They also cover the gray values PrintManager logs and how getStatus maps the printer's
 * status.
 */
package io.dcloud.uniplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PrinterTest extends PrintTestBase {
    private final Printer printer = Printer.getInstance(null);

    private Listener print() throws InterruptedException {
        Listener listener = new Listener();
        printer.startPrint(listener);
        return listener.await();
    }

    /**
     * Takes keys and values alternately and parses each value as an int, so it needs an even count
     * of numeric values.
     */
    private static Bundle bundle(String... keysAndValues) {
        Bundle params = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putInt(keysAndValues[i], Integer.parseInt(keysAndValues[i + 1]));
        }
        return params;
    }

    private static Bitmap black(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLACK);
        return bitmap;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void printsAlignedSizedTextAndFedLines() throws Exception {
        // align 2 with font 2 gives right-aligned text at size 32.
        printer.addText(bundle("align", "2", "font", "2"), "RIGHT");
        printer.addText("left");
        printer.addCenterText("mid", 16);
        printer.feedLine(2);
        assertEquals("打印成功", print().msg);
        Bitmap sheet = paper();
        // size 32 (font 2): 37 px; the default size 25: 30 px; size 16: 21 px; two fed lines of 30 px
        assertEquals(37 + 30 + 21 + 60, sheet.getHeight());
        Rect right = ink(sheet, 0, 37);
        // Right-aligned text stops short of the 384 px edge, so its ink must end between 371 and
        // 379.
        assertTrue(right.toString(), right.right > 370 && right.right <= 379 && right.left > 250);
        Rect left = ink(sheet, 37, 67);
        assertTrue(left.toString(), left.left <= 2 && left.right < 100);
        Rect mid = ink(sheet, 67, 88);
        // The centered text's middle lies at 197, 5 px right of the paper's middle, within 3 px.
        assertEquals(384 / 2 + 5, (mid.left + mid.right) / 2, 3);
        // Both fed lines hold no ink.
        assertNull(ink(sheet, 88, 148));
    }

    @Test
    public void emptyPageAndPrinterErrorsAreReported() throws Exception {
        // Nothing was queued, so the print reports -9999 and 凭条生成失败.
        Listener empty = print();
        assertEquals(-9999, (int) empty.code);
        assertEquals("凭条生成失败", empty.msg);

        // paper that can't be written: the printer is out of paper (0x02)
        System.setProperty("pax.paper", paperDir.newFile("not-a-folder").getPath());
        printer.addText("x");
        Listener failed = print();
        // The printer's 0x02 reaches the listener as code 2.
        assertEquals(2, (int) failed.code);
        assertEquals("打印机缺纸", failed.msg);
    }

    @Test
    public void linesAddedWhilePrintingGoToTheNextPrint() throws Exception {
        printer.addText("first");
        Listener first = new Listener();
        // startPrint returns before the job is done, so the second addText runs while the first
        // print may still be going.
        printer.startPrint(first);
        printer.addText("second");
        Listener second = new Listener();
        printer.startPrint(second);
        assertEquals("打印成功", first.await().msg);
        assertEquals("打印成功", second.await().msg);
        // two sheets of one 30 px line each
        File[] sheets = paperDir.getRoot().listFiles();
        assertEquals(2, sheets.length);
        for (File sheet : sheets) {
            byte[] png = Files.readAllBytes(sheet.toPath());
            // Each sheet holds only its own line, 30 px high.
            assertEquals(30, BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
        }
    }

    private List<String> grays() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintManager")) {
            // PrintManager logs every prnSetGray call with its value.
            if (item.msg.startsWith("prnSetGray")) {
                sent.add(item.msg);
            }
        }
        return sent;
    }

    @Test
    public void grayIsSentAsDarknessExceptOnD800() throws Exception {
        for (int gray : new int[]{1, 7, 10, 0, 12}) {
            printer.setGray(gray);
            printer.addText("x");
            print();
        }
        // The logged values fit 150 + 20 × gray for 1, 7 and 10, while the out-of-range 0 and 12
        // both give 250.
        assertEquals("[prnSetGray: 170, prnSetGray: 290, prnSetGray: 350, prnSetGray: 250, prnSetGray: 250]",
                grays().toString());

        // With this model name PaxUtil.isD800 is true.
        ShadowBuild.setModel("D800");
        // Clears earlier logs so only this print's gray calls are counted.
        ShadowLog.reset();
        printer.addText("x");
        assertEquals("打印成功", print().msg);
        // No gray is sent on that model, yet the print still succeeds.
        assertTrue(grays().isEmpty());
    }

    @Test
    public void getStatusMapsThePrintersStatus() throws Exception {
        printer.addText("x");
        print();
        // 0 after a successful print.
        assertEquals(0, printer.getStatus());

        System.setProperty("pax.paper", paperDir.newFile("not-a-folder").getPath());
        printer.addText("x");
        print();
        // out of paper
        assertEquals(240, printer.getStatus());
    }

    @Test
    public void printsScannableBarcodesOfTheGivenOrDefaultSize() throws Exception {
        // The first code is centered (align 1) at 300 x 80. The second gives only a width, and a
        // 400 px width is wider than the 384 px paper.
        printer.addBarCode(bundle("align", "1", "codeWidth", "300", "codeHeight", "80"), "PAX-2026-0042");
        printer.addBarCode(bundle("codeWidth", "400"), "12345678");
        print();
        Bitmap sheet = paper();
        // The first code keeps its 80 px height; the second, without codeHeight, gets 100 px.
        assertEquals(80 + 100, sheet.getHeight());
        assertEquals("PAX-2026-0042", decode(Bitmap.createBitmap(sheet, 0, 0, 384, 80)));
        assertEquals("12345678", decode(Bitmap.createBitmap(sheet, 0, 80, 384, 100)));
        Rect given = ink(sheet, 0, 80);
        // A centered 300 px code starts at (384 − 300) / 2 = 42 and ends by 342.
        assertTrue(given.toString(), given.left >= 42 && given.right <= 342 && given.height() == 80);
        Rect fallback = ink(sheet, 80, 180);
        // The 400 px request is not printed at full width: its ink ends by 350 px.
        assertTrue(fallback.toString(), fallback.right <= 350 && fallback.height() == 100);
    }

    @Test
    public void printsScannableQrCodes() throws Exception {
        printer.addQrCode(bundle("offset", "0", "expectedHeight", "200"), "取号 A012");
        printer.addCenterQrCode("https://example.invalid/t?id=42");
        print();
        Bitmap sheet = paper();
        // The first code is as high as expectedHeight; the centered one takes 248 px.
        assertEquals(200 + 248, sheet.getHeight());
        assertEquals("取号 A012", decode(Bitmap.createBitmap(sheet, 0, 0, 384, 200)));
        assertEquals("https://example.invalid/t?id=42", decode(Bitmap.createBitmap(sheet, 0, 200, 384, 248)));
        Rect centered = ink(sheet, 200, 448);
        // The centered code's middle lies within 2 px of 192.
        assertEquals(384 / 2, (centered.left + centered.right) / 2, 2);
    }

    @Test
    public void printsImagesScaledAsAsked() throws Exception {
        // width given, height 0: the height stays the picture's own
        printer.addImage(bundle("offset", "0", "width", "200", "height", "0"), png(black(400, 300)));
        // bytes: enlarged by 1.3, centered in the 385 px cell
        printer.addCenterImage(png(black(101, 50)));
        // bitmap: as it is, centered; null adds nothing
        printer.addCenterImage(black(60, 40));
        // The cast picks the Bitmap overload; a null bitmap queues nothing.
        printer.addCenterImage((Bitmap) null);
        print();
        Bitmap sheet = paper();
        // 300 px from the first image, 50 × 1.3 = 65 px from the second, and 40 px from the third.
        assertEquals(300 + 65 + 40, sheet.getHeight());
        assertEquals(new Rect(0, 0, 200, 300), ink(sheet, 0, 300));
        // 101 × 1.3 = 131.3 gives 131 px, placed at (385 − 131) / 2 = 127.
        assertEquals(new Rect(127, 300, 258, 365), ink(sheet, 300, 365));
        // (385 − 60) / 2 = 162.5 places the 60 px image at 162.
        assertEquals(new Rect(162, 365, 222, 405), ink(sheet, 365, 405));
    }
}
