/*
 * Checks PrintModule.print end to end on a fresh Printer. A queue stands in for the JavaScript
 * callback, and ticket builds the options. Each sheet is read back from the paper folder and
 * compared row by row with lines that Print renders at size 25. The cases cover a normal ticket,
 * missing options or callback, an empty retry text and a paper folder that can't be written.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.dcloud.uniplugin.print.EFontAlign;
import io.dcloud.uniplugin.print.PrintTestBase;
import io.dcloud.uniplugin.print.Printer;

public class PrintModuleTest extends PrintTestBase {
    // JavaScript is answered from the print thread.
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final PrintModule module = new PrintModule();

    /**
     * String.valueOf turns a missing answer into "null", so a timeout fails the assertion with
     * text instead of a NullPointerException.
     */
    private String answer() throws InterruptedException {
        return String.valueOf(answers.poll(30, TimeUnit.SECONDS));
    }

    private static JSONObject ticket(String retryPrint) {
        JSONObject options = new JSONObject();
        options.put("title", "取号凭条");
        options.put("name", "个人业务");
        options.put("code", "A012");
        options.put("create_time", "2026-12-17 09:30:00");
        options.put("retry_print", retryPrint);
        return options;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Test
    public void printsTheTicketWithThePrintTimeAndAnswers() throws Exception {
        // The print time is stamped inside print, so it equals the second taken before or the one
        // after. The catch below tries the later one for when the clock ticked between them.
        String before = now();
        module.print(ticket("补打"), answers::add);
        String after = now();
        assertEquals("{\"msg\":\"打印成功\"}", answer());
        Bitmap sheet = paper();
        // 16 lines of 30 px: 11 of the ticket and 5 fed
        assertEquals(384, sheet.getWidth());
        // 16 lines of 30 px is 480.
        assertEquals(480, sheet.getHeight());
        // the retry text and the print time, centered, as lines 8 and 9
        assertRows(sheet, 210, centered("补打"));
        try {
            assertRows(sheet, 240, centered("打印时间:" + before));
        } catch (AssertionError e) {
            assertRows(sheet, 240, centered("打印时间:" + after));
        }
    }

    private static Bitmap centered(String text) {
        return line(text, 25, EFontAlign.CENTER);
    }

    @Test
    public void withoutOptionsOrCallbackNothingIsPrintedOrAnswered() throws Exception {
        module.print(null, answers::add);
        // Each call lacks one argument, so neither may queue a line or answer.
        module.print(ticket("补打"), null);
        // the shared page is still empty
        Listener empty = new Listener();
        // With nothing queued, starting a print on the shared Printer reports -9999.
        Printer.getInstance(null).startPrint(empty);
        assertEquals(-9999, (int) empty.await().code);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void emptyRetryPrintLeavesAnEmptyLine() throws Exception {
        module.print(ticket(""), answers::add);
        answer();
        Bitmap sheet = paper();
        // the empty line is 25 px high, 5 less than a line with text
        assertEquals(475, sheet.getHeight());
        // No dark pixel in that 25 px band; assertRows then matches it against an empty centered
        // line.
        assertNull(ink(sheet, 210, 235));
        assertRows(sheet, 210, centered(""));
    }

    @Test
    public void aFailedPrintIsAnsweredWithTheError() throws Exception {
        // Pointing pax.paper at a file makes PrintManager.prnStart fail with 0x02, and the module
        // answers with the out-of-paper message.
        System.setProperty("pax.paper", paperDir.newFile("not-a-folder").getPath());
        module.print(ticket("补打"), answers::add);
        assertEquals("{\"msg\":\"打印机缺纸\"}", answer());
    }
}
