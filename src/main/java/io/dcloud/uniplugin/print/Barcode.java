/*
 * Turns text into black-on-white ARGB bitmaps with ZXing. getBarcode makes a CODE_128 strip and,
 * when asked, redraws it on a taller white bitmap with the text centered below it. get2DBarcode
 * makes a square QR code with UTF-8 hints. Both go through encode, which copies the BitMatrix into
 * a pixel array and returns null when ZXing rejects the input.
 */
package io.dcloud.uniplugin.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 条码、二维码生成
 */
public class Barcode {
    private static final int TEXT_SIZE = 20;

    /**
     * 一维码（CODE_128），白底黑条，width x height；displayCode 为 true 时在条码下方绘制内容。
     * context 可以为 null。
     */
    public static Bitmap getBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        // With text shown, the bars lose TEXT_SIZE plus 4 px. For example, a height of 100 leaves
        // 76 px of bars and room for a 20 px line whose baseline sits 4 px above the bottom.
        int barHeight = displayCode ? height - TEXT_SIZE - 4 : height;
        Bitmap bitmap = encode(contents, BarcodeFormat.CODE_128, width, barHeight, null);
        // A failed encode is passed on as null, so callers must check for it.
        if (bitmap == null || !displayCode) {
            return bitmap;
        }
        Bitmap withText = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withText);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(contents, width / 2f, height - 4, paint);
        return withText;
    }

    /**
     * 二维码，size x size，按 UTF-8 编码以便中文扫出原文。
     */
    public static Bitmap get2DBarcode(String contents, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        return encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
    }

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height,
                                 Map<EncodeHintType, Object> hints) {
        try {
            // The bitmap is sized from the matrix's own width and height, not from the requested
            // ones.
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row, so (x, y) lands at y * w + x, the order
                    // Bitmap.createBitmap(int[], w, h, config) reads.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
