/*
 * Exposes a print method to JavaScript through the Weex module bridge. It reads ticket fields from
 * the options object, queues them as text lines on the Printer from getInstance, adds the current
 * time, and then starts printing. The listener given to startPrint first logs through this
 * module's own IPrintListener methods and then answers the JavaScript callback with a msg field.
 */
package io.dcloud.uniplugin;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.uniplugin.print.IPrintListener;
import io.dcloud.uniplugin.print.Printer;

public class PrintModule extends WXModule implements IPrintListener {
    String TAG = "TestModule";
    public static int REQUEST_CODE = 1000;

    /**
     * A null callback or null options ends the call at once, so nothing is printed and JavaScript
     * gets no answer.
     */
    @JSMethod(uiThread = true)
    public void print(JSONObject options, JSCallback callback) {
        Log.e(TAG, "print--" + options);
        if (callback == null || options == null) {
            return;
        }

        Printer printer = Printer.getInstance(null);
        printer.setGray(5);
        String title = options.getString("title");
        String hd_product_name = options.getString("name");
        String no = options.getString("code");
        String create_time = options.getString("create_time");
        String retry_print = options.getString("retry_print");
        printer.addCenterText(title);
        printer.addText(hd_product_name);
        printer.addText("*****************************");
        printer.addText(no);
        printer.addText(create_time);
        printer.addText("*****************************");
        printer.addCenterText("*********");
        // An empty or missing retry_print becomes "", so addCenterText is never given null for
        // this line.
        printer.addCenterText(TextUtils.isEmpty(retry_print) ? "" : retry_print);
        // This is in seconds because timeStamp2Date appends "000" to get milliseconds; passing
        // milliseconds here would push the date a thousand times too far.
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        String currentTime = TimeUtils.timeStamp2Date(currentTimeStamp + "", "yyyy-MM-dd HH:mm:ss");
        printer.addCenterText("打印时间:" + currentTime);
        printer.addText("*****************************");
        printer.addCenterText("*********");
        printer.feedLine(5);
        // JavaScript is answered when the print thread reports: "打印成功", or the printer's error.
        printer.startPrint(new IPrintListener() {
            @Override
            public void onPrintFinish(String msg) {
                // The result is logged before the callback runs, so a failing invoke still leaves
                // the log entry.
                PrintModule.this.onPrintFinish(msg);
                JSONObject feedBackInfo = new JSONObject();  // 返回给js的信息
                feedBackInfo.put("msg", "打印成功");
                callback.invoke(feedBackInfo); // 返回信息
            }

            @Override
            public void onPrintError(int code, String error) {
                PrintModule.this.onPrintError(code, error);
                JSONObject feedBackInfo = new JSONObject();
                // The printer's error text is returned in the same msg key used for success, so
                // the caller can't tell the two apart by key.
                feedBackInfo.put("msg", error);
                callback.invoke(feedBackInfo);
            }
        });
    }

    @Override
    public void onPrintFinish(String msg) {
        Log.i(TAG, "onPrintFinish: " + msg);
    }

    @Override
    public void onPrintError(int code, String error) {
        Log.i(TAG, "onPrintError: " + code + "-" + error);
    }

}
