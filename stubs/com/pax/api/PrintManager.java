// Stand-in for the PAX terminal's printer, a device that can't be had here: only what this plugin uses.
// Its paper is a PNG file: each job's bitmaps, one under the other, go into a new file in the
// folder named by the system property pax.paper (default target/paper).
package com.pax.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrintManager {
    private static final String TAG = "PrintManager";
    private static final byte OK = 0;
    private static final byte NO_PAPER = 0x02;
    private static PrintManager instance;

    private final List<Bitmap> job = new ArrayList<>();
    private byte status = OK;

    private PrintManager() {
    }

    public static synchronized PrintManager getInstance() throws PrintException {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }

    /** Starts a new job. */
    public synchronized void prnInit() {
        job.clear();
    }

    public synchronized void prnSetGray(int gray) {
        Log.i(TAG, "prnSetGray: " + gray);
    }

    public synchronized void prnLeftIndent(short indent) {
        Log.i(TAG, "prnLeftIndent: " + indent);
    }

    /** Adds the bitmap to the job; the stand-in only logs the second argument. */
    public synchronized void prnBitmap(Bitmap bitmap, int param) {
        Log.i(TAG, "prnBitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + param);
        job.add(bitmap);
    }

    /** Prints the job: writes it as one PNG file, or throws 0x02 (out of paper) when it can't. */
    public synchronized void prnStart() throws PrintException {
        try {
            int width = 0;
            int height = 0;
            for (Bitmap bitmap : job) {
                width = Math.max(width, bitmap.getWidth());
                height += bitmap.getHeight();
            }
            Bitmap paper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(paper);
            canvas.drawColor(Color.WHITE);
            int y = 0;
            for (Bitmap bitmap : job) {
                canvas.drawBitmap(bitmap, 0, y, null);
                y += bitmap.getHeight();
            }
            File dir = new File(System.getProperty("pax.paper", "target/paper"));
            dir.mkdirs();
            File file = File.createTempFile("paper-", ".png", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                paper.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            status = OK;
            Log.i(TAG, "paper: " + file.getAbsolutePath());
        } catch (Exception e) {
            status = NO_PAPER;
            Log.e(TAG, "paper can't be written", e);
            throw new PrintException(NO_PAPER);
        }
    }

    /** 0 after a job that printed, 0x02 after one that could not. */
    public synchronized byte prnStatus() {
        return status;
    }
}
