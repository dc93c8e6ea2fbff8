package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.dcloud.uniplugin.print.EFontAlign;
import io.dcloud.uniplugin.print.PrintTestBase;
import io.dcloud.uniplugin.print.Printer;

public class PrintModuleTest extends PrintTestBase {
    private final List<Object> answers = new ArrayList<>();
    private final Listener printed = new Listener();
    // The module is its own print listener; the test only hears what it hears.
    private final PrintModule module = new PrintModule() {
        @Override
        public void onPrintFinish(String msg) {
            super.onPrintFinish(msg);
            printed.onPrintFinish(msg);
        }

        @Override
        public void onPrintError(int code, String error) {
            super.onPrintError(code, error);
            printed.onPrintError(code, error);
        }
    };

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
        String before = now();
        module.print(ticket("补打"), answers::add);
        String after = now();
        assertEquals("[{\"msg\":\"打印成功\"}]", answers.toString());
        assertEquals("打印成功", printed.await().msg);
        Bitmap sheet = paper();
        // 16 lines of 30 px: 11 of the ticket and 5 fed
        assertEquals(384, sheet.getWidth());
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
        module.print(ticket("补打"), null);
        assertTrue(answers.isEmpty());
        // the shared page is still empty
        Listener empty = new Listener();
        Printer.getInstance(null).startPrint(empty);
        assertEquals(-9999, (int) empty.await().code);
    }

    @Test
    public void emptyRetryPrintLeavesAnEmptyLine() throws Exception {
        module.print(ticket(""), answers::add);
        printed.await();
        Bitmap sheet = paper();
        // the empty line is 25 px high, 5 less than a line with text
        assertEquals(475, sheet.getHeight());
        assertNull(ink(sheet, 210, 235));
        assertRows(sheet, 210, centered(""));
    }
}
