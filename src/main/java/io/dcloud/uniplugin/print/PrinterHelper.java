/*
 * Queues a fixed sample receipt on the shared Printer and starts printing it with the caller's
 * listener. Printer keeps one page for all callers, so lines queued earlier and not yet printed
 * come out in the same print.
 */
package io.dcloud.uniplugin.print;

import android.content.Context;
import android.util.Log;

public class PrinterHelper {

    private static final String TAG = "PrinterHelper";

    /**
     * Set only through the constructor; when true, a centred reprint mark at size 28 is added
     * before the blank lines.
     */
    boolean isReprint = false;

    public PrinterHelper() {
    }

    public PrinterHelper(boolean isReprint) {
        this.isReprint = isReprint;
    }

    public void printRecord(Context context, int printType, IPrintListener listener) {
        Log.d(TAG, "printRecord");
        Printer printer = Printer.getInstance(context);
        // Sets the static darkness level, so it also applies to later prints by other callers.
        printer.setGray(5);
        //存根类型
        switch (printType) {
            // Types 1 and 2 pick their own stub titles; every other value, including 0, gets the
            // default title.
            case 1:
                printer.addText("客户存根");
                break;
            case 2:
                printer.addText("商户存根");
                break;
            default:
                printer.addText("银行存根");
                break;
        }

        printer.addText("结算户号:00000000000");
        printer.addText("结算户名:张三");
        printer.addText("用电地址:");

        printer.addText("欠费总额:120.98元");
        printer.addText("违 约 金:0.00元");
        printer.addText("实收金额:120.98元");
        printer.addText("存入预付款:0.00元");
        printer.addText("支付类型:微信支付");
        printer.addText("交易流水:12345678");
        printer.addText("收费日期:2019-07-05 16:12:17");

        printer.addText("*************************");
        printer.addText("若有疑问请咨询营业厅工作人员");
        printer.addText("*************************");
        if (isReprint) {
            printer.addCenterText("重打印", 28);
        }

        printer.feedLine(5);

        printer.startPrint(listener);
    }
}
