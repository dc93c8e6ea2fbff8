/*
 * Shared setup and helpers for the print tests under Robolectric. Before each test the Printer
 * singleton is cleared and pax.paper points at a new temporary folder, where PrintManager writes
 * one PNG per job; the property is cleared afterwards. Listener turns the print thread's callback
 * into a blocking wait. paper reads back the single sheet, line renders a reference line through
 * Print, and assertRows, ink and decode compare pixels, find dark areas and read codes.
 */
package io.dcloud.uniplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test gets a new shared Printer and its own paper folder; Listener waits for the print thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PrintTestBase {
    @Rule
    public TemporaryFolder paperDir = new TemporaryFolder();

    @Before
    public void newPrinter() {
        // Clearing the static field makes the next getInstance build a new Printer, so lines
        // queued in one test can't reach another.
        ReflectionHelpers.setStaticField(Printer.class, "instance", null);
        // Set for each test, because some tests point it at a file to make printing fail.
        System.setProperty("pax.paper", paperDir.getRoot().getPath());
    }

    @After
    public void clearPaper() {
        System.clearProperty("pax.paper");
    }

    public static class Listener implements IPrintListener {
        /**
         * Counted down by whichever callback arrives, so await returns after success or error
         * alike.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * code stays null on success; both fields are written on the print thread and read by the
         * test after await.
         */
        public volatile Integer code;
        public volatile String msg;

        @Override
        public void onPrintFinish(String msg) {
            this.msg = msg;
            done.countDown();
        }

        @Override
        public void onPrintError(int code, String error) {
            this.code = code;
            this.msg = error;
            done.countDown();
        }

        public Listener await() throws InterruptedException {
            // Fails the test after 30 s without a callback instead of hanging.
            assertTrue("no answer from the print thread", done.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    /** The one sheet the printer wrote into this test's paper folder, taken out of it. */
    protected Bitmap paper() throws IOException {
        File[] files = paperDir.getRoot().listFiles();
        // Exactly one file must be present, so an extra job fails here. Deleting the file lets a
        // later call in the same test find the next sheet.
        assertEquals(1, files.length);
        byte[] png = Files.readAllBytes(files[0].toPath());
        Bitmap sheet = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(files[0].delete());
        return sheet;
    }

    /** One line of text as Print renders it on the 384 px paper. */
    protected static Bitmap line(String text, int size, EFontAlign align) {
        PrintPage page = new PrintPage();
        page.addLine().addUnit(text, size, align);
        // Rendering through the same Print path at 384 px gives the exact pixels a printed line
        // should have, so assertRows can compare without tolerance.
        return Print.printPageToBitmap(null, page, 384);
    }

    /** Asserts that the sheet's rows from top on hold exactly the expected bitmap. */
    protected static void assertRows(Bitmap sheet, int top, Bitmap expected) {
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                // Whole ARGB values are compared, so white pixels must match too.
                assertEquals("pixel " + x + "," + (top + y), expected.getPixel(x, y), sheet.getPixel(x, top + y));
            }
        }
    }

    /** The bounding box of the dark pixels in rows top..bottom-1, or null when there are none. */
    protected static Rect ink(Bitmap bitmap, int top, int bottom) {
        Rect box = null;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Red below 128 counts as ink, which is enough on black-on-white output.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    if (box == null) {
                        // Rows are scanned top down, so the first dark pixel fixes the top; bottom
                        // follows the last dark row, and left and right widen as needed.
                        box = new Rect(x, y, x + 1, y + 1);
                    }
                    box.left = Math.min(box.left, x);
                    box.right = Math.max(box.right, x + 1);
                    box.bottom = y + 1;
                }
            }
        }
        return box;
    }

    protected static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The pixels are thresholded to black and white; TRY_HARDER lets the reader spend more
        // effort on small or offset codes.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new MultiFormatReader().decode(image,
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
