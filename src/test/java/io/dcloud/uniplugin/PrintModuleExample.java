/*
 * Runs PrintModule.print outside the host. It parses the JSON from the options system property, or
 * SAMPLE when that property is absent, and takes the answer through a queue. It waits up to 30
 * seconds for that answer, then echoes the PrintManager log lines starting with "paper: ", which
 * name the PNG written for the job.
 */
package io.dcloud.uniplugin;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
        // Sends Robolectric's Log output to the console, so the PrintManager lines below can be
        // read.
        ShadowLog.stream = System.out;
        JSONObject options = JSONObject.parseObject(System.getProperty("options", SAMPLE));
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // The queue's add serves as the JSCallback, so the print thread can hand in the answer.
        new PrintModule().print(options, answers::add);
        // 打印在另一个线程进行，插件在打印结束（成功或出错）时应答
        System.out.println("callback: " + answers.poll(30, TimeUnit.SECONDS));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintManager")) {
            if (item.msg.startsWith("paper: ")) {
                System.out.println(item.msg);
            }
        }
    }
}
