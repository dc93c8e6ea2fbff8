/*
 * Drives the device printer through PrintManager. Callers queue barcodes, images, QR codes and
 * text as lines on the shared page, and startPrint renders that page to one bitmap and prints it
 * on a worker thread, reporting through IPrintListener. Bundle parameters carry numeric codes that
 * getAlign and getFontSize turn into alignments and sizes. Status bytes become messages through
 * getError and numbers through getErrorIndex, and the static darkness level is read only inside
 * startPrint's worker.
 */
package io.dcloud.uniplugin.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.pax.api.PrintException;
import com.pax.api.PrintManager;

import java.io.File;

import pax.util.PaxUtil;

/**
 * A single shared instance holds one PrintPage. Lines from every caller pile up in it until
 * startPrint takes them for its print.
 */
public class Printer {
    private static final String TAG = "Printer";
    private static Printer instance;
    private static String FONT_PATH_A920C = "/data/resource/font/";
    private static String FONT_PATH_A920_D800 = "/system/fonts/";
    private static String FONT_GT = "GT30";
    private static String FONT_FZ = "fangzhengzs.ttf";
    private static String FONT = "Fangsong.ttf";
    /**
     * Darkness level from 1 to 10, static so every instance shares it; setGray keeps it in range
     * and startPrint turns it into a prnSetGray value.
     */
    private static int gray = 5;

    private PrintManager printManager;
    private PrintPage page;
    private Context context;

    /**
     * Fixed size passed to Barcode.get2DBarcode by addCenterQrCode.
     */
    private static final int BARCODE_WIDTH = 248;

    private Printer(Context context) {
        this.context = context;
        try {
            printManager = PrintManager.getInstance();
            page = new PrintPage();

            // 按可用字体文件依次选择字体
            if (new File(Printer.FONT_PATH_A920C + FONT_GT).exists()) {
                page.setTypeFace(Printer.FONT_PATH_A920C + FONT_GT);
            } else if (new File(Printer.FONT_PATH_A920C + FONT_FZ).exists()) {
                page.setTypeFace(Printer.FONT_PATH_A920C + FONT_FZ);
            } else if (new File(Printer.FONT_PATH_A920_D800 + FONT).exists()) {
                page.setTypeFace(Printer.FONT_PATH_A920_D800 + FONT);
            } else {
                page.setTypeFace(Printer.FONT_PATH_A920C + FONT);
            }
        } catch (PrintException e) {
            e.printStackTrace();
            // No instance is kept without a printer, so the next getInstance tries again.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one Printer; the Context of the first
     * successful call is kept and later contexts are ignored.
     */
    public static synchronized Printer getInstance(Context context) {
        if (instance == null) {
            instance = new Printer(context);
        }
        return instance;
    }

    public void addBarCode(Bundle params, String str_barcode) {
        int align = params.getInt("align");
        int width = params.getInt("codeWidth");
        int height = params.getInt("codeHeight");
        // Bundle.getInt returns 0 for a missing key, so if either size is missing or zero both
        // fall back: width 400 with height 0 becomes 350 by 100.
        if (width == 0 || height == 0) {
            width = 350;
            height = 100;
        }
        Log.d(TAG, "添加条码:\nalign:" + align + "----width:" + width + "----height:" + height + "----barcode:" + str_barcode);
        Bitmap bm = Barcode.getBarcode(context, str_barcode, width, height, false);
        page.addLine().addUnit(bm, getAlign(align));
        Log.d(TAG, "PrinterStub.addBarCode >>> success");
    }

    public void addImage(Bundle params, byte[] imageByte) {
        int offset = params.getInt("offset");
        int width = params.getInt("width");
        int height = params.getInt("height");
        Log.d(TAG, "添加图片:\noffset:" + offset + "----width:" + width + "----height:" + height + "----imageData.length:" + imageByte.length);
        Bitmap originBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        // A width or height of zero or less keeps that side of the decoded image, so width 0 and
        // height 200 on a 300 by 150 image gives 300 by 200.
        Bitmap bm = Bitmap.createScaledBitmap(originBitmap,
                width <= 0 ? originBitmap.getWidth() : width,
                height <= 0 ? originBitmap.getHeight() : height, true);
        // The offset becomes the unit's text offset, and alignment stays at PrintUnit's LEFT
        // default.
        if (page != null)
            page.addLine().addUnit(bm, offset);
        Log.d(TAG, "PrinterStub.addImage >>> success");
    }


    public void addCenterImage(byte[] imageData) {
        Bitmap originBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        // Both sides are scaled by 1.3 and truncated by the int cast, so a 200 by 101 image
        // becomes 260 by 131.
        Bitmap bm = Bitmap.createScaledBitmap(originBitmap,
                (int) (originBitmap.getWidth() * 1.3), (int) (originBitmap.getHeight() * 1.3), true);
        if (page != null) {
            page.addLine().addUnit(bm, EFontAlign.CENTER);
        }
        Log.d(TAG, "PrinterStub.addImage >>> success");
    }

    public void addCenterImage(Bitmap image) {
        // A null bitmap is skipped with no line and no log; otherwise the result of
        // createScaledBitmap at the image's own size is added centred.
        if (image != null) {
            Bitmap bm = Bitmap.createScaledBitmap(image,
                    image.getWidth(), image.getHeight(), true);
            if (page != null) {
                page.addLine().addUnit(bm, EFontAlign.CENTER);
            }
            Log.d(TAG, "PrinterStub.addImage >>> success");
        }
    }

    public void addQrCode(Bundle params, String str_qrcode) {
        int offset = params.getInt("offset");
        int expectedHeight = params.getInt("expectedHeight");
        Log.d(TAG, "添加二维码:\noffset:" + offset + "----expectedHeight:" + expectedHeight + "----qrCode:" + str_qrcode);
        // expectedHeight goes straight to Barcode.get2DBarcode, and a missing key gives 0.
        Bitmap bitmap = Barcode.get2DBarcode(str_qrcode, expectedHeight);
        page.addLine().addUnit(bitmap, offset);
        Log.d(TAG, "PrinterStub.addQrCode >>> success");
    }

    public void addCenterQrCode(String str_qrcode) {
        Bitmap bitmap = Barcode.get2DBarcode(str_qrcode, BARCODE_WIDTH);
        page.addLine().addUnit(bitmap, EFontAlign.CENTER);
        Log.d(TAG, "PrinterStub.addQrCode >>> success");
    }

    public void addText(Bundle params, String text) {
        if (params != null) {
            int align = params.getInt("align");
            int font = params.getInt("font");
            Log.d(TAG, "添加文字:\nalign:" + align + "----font:" + font + "----text:" + text);
            // Sets the printer's left indent to 0 right away, when the line is queued rather than
            // when the page prints.
            printManager.prnLeftIndent((short) 0);
            // For example align 2 with font 1 queues right-aligned text at size 24, and unknown
            // codes fall back to left and 16.
            page.addLine().addUnit(text, getFontSize(font), getAlign(align));
        } else {
            Log.d(TAG, "添加文字:\n未做配置，使用默认----text:" + text);
            // Without params the text uses size 25 with PrintUnit's LEFT default, and no indent
            // call is made.
            page.addLine().addUnit(text, 25);
        }
        Log.d(TAG, "PrinterStub.addText >>> " + text);
    }

    public void addText(String text) {
        addText(null, text);
    }

    public void addCenterText(String text, int fontSize) {
        page.addLine().addUnit(text, fontSize, getAlign(1));
    }

    public void addCenterText(String text) {
        page.addLine().addUnit(text, 25, getAlign(1));
    }

    public void feedLine(int lines) {
        Log.d(TAG, "PrinterStub.feedLine >>> " + lines);
        // Each blank line is single-space text at size 25, added through addText with null params;
        // zero or negative counts add nothing.
        for (int i = 0; i < lines; i++) {
            addText(null, " ");
        }
    }

    public int getStatus() {
        byte status = printManager.prnStatus();
        Log.d(TAG, "PrinterStub.getStatus >>> " + status);
        // Returns the mapped number, not the raw byte: raw 2 gives 240, and unmapped codes give
        // -1.
        return getErrorIndex(status);
    }

    public void setGray(int level) {
        Log.d(TAG, "PrinterStub.setGray >>> " + level);
        // Out-of-range input resets to 5 instead of moving to the nearest end, so 0 and 11 both
        // give 5.
        if (level < 1 || level > 10) { // 默认黑度为5
            gray = 5;
        } else {
            gray = level;
        }
    }

    public void startPrint(final IPrintListener listener) {
        // Returns at once; rendering and printing run on a new thread, and the listener is called
        // from that thread. This print takes the lines added so far; later lines go to a new page.
        final PrintPage page = this.page;
        this.page = new PrintPage();
        // Only the typeface is copied to the new page; its margins and line space start at 0.
        this.page.setTypeFace(page.getTypeFace());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception while rendering is reported as -9999 and nothing is sent to
                    // the printer.
                    bitmap = Print.printPageToBitmap(context, page, 384);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onPrintError(-9999, "凭条生成失败");
                    return;
                }

                // Empties the captured page's lines once the bitmap exists; only the bitmap is
                // used from here on.
                page.clear();
                try {
                    printManager.prnInit();
                    // On devices other than the D800 the darkness comes from the static level, so
                    // level 7 gives 250 + 2 * 20 = 290.
                    if (PaxUtil.isD800()) {
                        // nothing to do
                    } else {
                        // 黑度 1-10 对应 170 - 350
                        printManager.prnSetGray(250 + (gray - 5) * 20);
                    }
                    printManager.prnBitmap(bitmap, 150);

                    printManager.prnStart();
                    // Status is read once after prnStart; on a D800 it is ignored and success is
                    // reported.
                    byte status = printManager.prnStatus();
                    if (PaxUtil.isD800()) {
                        // no status for D800
                        listener.onPrintFinish("打印成功");
                    } else {
                        // A status of 0 means success, and any other byte goes to the listener
                        // with its getError message.
                        if (status == 0) {
                            listener.onPrintFinish("打印成功");
                        } else {
                            listener.onPrintError(status, getError(status));
                        }
                    }
                } catch (PrintException e) {
                    // The exception's code is mapped by the same getError table used for status
                    // bytes.
                    byte code = e.exceptionCode;
                    listener.onPrintError(code, getError(code));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private EFontAlign getAlign(int align) {
        // 1: center, 2: right, 其余: left
        EFontAlign fontAlign = EFontAlign.LEFT;
        switch (align) {
            case 1:
                fontAlign = EFontAlign.CENTER;
                break;
            case 2:
                fontAlign = EFontAlign.RIGHT;
                break;
            default:
                break;
        }
        return fontAlign;
    }

    /**
     * Turns a status byte or a PrintException code into a message; a code not listed, such as 5,
     * returns the unknown-error text followed by the number.
     */
    private String getError(int status) {
        String errorInfo;
        switch (status) {
            case 0:
                errorInfo = "打印成功";
                break;
            case -0x02:
                errorInfo = "包数据过长";
                break;
            case 0x01:
                errorInfo = "打印机忙";
                break;
            case 0x02:
                errorInfo = "打印机缺纸";
                break;
            case 8:
                errorInfo = "打印机过热";
                break;
            case 9:
                errorInfo = "打印机电压过低";
                break;
            case 0x03:
                errorInfo = "数据打包错误";
                break;
            case 0x04:
                errorInfo = "打印机故障";
                break;
            case -0x10:
                errorInfo = "打印未结束";
                break;
            case -0x04:
                errorInfo = "缺少字库";
                break;
            default:
                errorInfo = "未知错误:" + status;
                break;
        }
        return errorInfo;
    }

    private int getErrorIndex(int status) {
        // Any code not listed gives -1, including 3, -4 and -16, even though getError has messages
        // for them.
        int errorIndex = -1;
        switch (status) {
            case -2:
                errorIndex = 245;
                break;
            case 0:
                errorIndex = 0;
                break;
            case 1:
                errorIndex = 247;
                break;
            case 2:
                errorIndex = 240;
                break;
            case 4:
                errorIndex = 242;
                break;
            case 8:
                errorIndex = 243;
                break;
            case 9:
                errorIndex = 225;
                break;
            default:
                break;
        }
        return errorIndex;
    }

    private int getFontSize(int size) {
        // 字体档位转换为字体大小
        int fontSize = 16;
        switch (size) {
            case 0:
                break;
            case 1:
                fontSize = 24;
                break;
            case 2:
                fontSize = 32;
                break;
            default:
                break;
        }
        return fontSize;
    }
}
