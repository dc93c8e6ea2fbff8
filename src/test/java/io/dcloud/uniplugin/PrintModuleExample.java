package io.dcloud.uniplugin;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * 示例：代替 uni-app 宿主调用 PrintModule.print，打印 -Doptions 给出的小票（未给出时打印样例），
 * 输出插件的应答和纸张（PNG 文件）路径。运行：mvn -q test -Dtest=PrintModuleExample -Doptions='{...}'
 */
@RunWith(RobolectricTestRunner.class)
public class PrintModuleExample {
    private static final String SAMPLE = "{\"title\":\"取号凭条\",\"name\":\"个人业务\",\"code\":\"A012\","
            + "\"create_time\":\"2026-12-17 09:30:00\",\"retry_print\":\"补打\"}";

    @Test
    public void print() throws Exception {
        ShadowLog.stream = System.out;
        JSONObject options = JSONObject.parseObject(System.getProperty("options", SAMPLE));
        new PrintModule().print(options, data -> System.out.println("callback: " + data));
        // 打印在另一个线程进行：等到插件的监听收到结果（onPrintFinish 或 onPrintError）
        for (int i = 0; i < 600 && !answered(); i++) {
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintManager")) {
            if (item.msg.startsWith("paper: ")) {
                System.out.println(item.msg);
            }
        }
    }

    private static boolean answered() {
        return ShadowLog.getLogsForTag("TestModule").stream().anyMatch(item -> item.msg.startsWith("onPrint"));
    }
}
