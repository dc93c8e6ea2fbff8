/*
 * Prints PrinterHelper's receipt through printRecord and checks its first line for each printType.
 * Type 1 gives 客户存根, 2 gives 商户存根, and 7 and 0 give 银行存根. PrinterHelper(true) adds 重打印 at size 28
 * after the 14 lines.
 */
package io.dcloud.uniplugin.print;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrinterHelperTest extends PrintTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call expects success and takes the sheet out of the folder, so one test can print
     * several records.
     */
    private Bitmap record(PrinterHelper helper, int printType) throws Exception {
        Listener listener = new Listener();
        helper.printRecord(context, printType, listener);
        assertEquals("打印成功", listener.await().msg);
        return paper();
    }

    private static Bitmap line(String text) {
        return line(text, 25, EFontAlign.LEFT);
    }

    @Test
    public void printsTheCustomerStub() throws Exception {
        Bitmap sheet = record(new PrinterHelper(), 1);
        // 14 lines of the receipt and 5 fed, 30 px each
        assertEquals(570, sheet.getHeight());
        assertRows(sheet, 0, line("客户存根"));
        assertRows(sheet, 30, line("结算户号:00000000000"));
    }

    @Test
    public void printTypeChoosesTheStubAndReprintIsMarked() throws Exception {
        assertRows(record(new PrinterHelper(), 2), 0, line("商户存根"));
        assertRows(record(new PrinterHelper(), 7), 0, line("银行存根"));
        Bitmap reprint = record(new PrinterHelper(true), 0);
        assertRows(reprint, 0, line("银行存根"));
        // 重打印 at size 28 takes 33 px after the 14 lines
        assertEquals(603, reprint.getHeight());
        assertRows(reprint, 420, line("重打印", 28, EFontAlign.CENTER));
    }
}
