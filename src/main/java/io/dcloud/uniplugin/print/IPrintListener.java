/*
 * Receives a print job's outcome: onPrintFinish on success, onPrintError with a status code
 * otherwise.
 */
package io.dcloud.uniplugin.print;

/**
 * 打印结果回调，由打印线程调用。
 */
public interface IPrintListener {
    void onPrintFinish(String msg);

    void onPrintError(int code, String error);
}
