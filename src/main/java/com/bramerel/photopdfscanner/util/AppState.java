/*
 * Process-wide static state shared across the app: path lists, counters, a processing flag and
 * storage folder locations, plus two helpers. downscaleIfLarge halves bitmaps whose pixel buffer
 * exceeds ten million bytes and returns the rest unchanged. deleteRecursive removes a file tree
 * and adds each removed entry's length to bytesDeleted.
 */
package com.bramerel.photopdfscanner.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public final class AppState {

    public static String appName = "acme apps";
    /**
     * Running total across every deleteRecursive call; nothing here resets it.
     */
    public static long bytesDeleted = 0;
    public static boolean processing = false;
    public static File[] files = null;
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> bookPages = new ArrayList<>();
    public static ArrayList<String> pages = new ArrayList<>();
    public static int pageCount = 0;
    public static int sampleSize = 1;
    public static int index = 0;
    public static int count = 0;
    public static final File pdfFolder = new File(Environment.getExternalStorageDirectory(), "My PDF Folder");
    public static File externalStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Built once from externalStorage at class load, so reassigning externalStorage later does not
     * move this folder.
     */
    public static File defaultPdfFolder = new File(externalStorage, "My PDF Folder");

    public static Bitmap downscaleIfLarge(Bitmap bmp) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Measures the buffer with the API the running platform offers: row bytes times height
        // before API 12, getByteCount before 19, then getAllocationByteCount.
        int bytes = Build.VERSION.SDK_INT < 12
                ? bmp.getRowBytes() * bmp.getHeight()
                : Build.VERSION.SDK_INT < 19 ? bmp.getByteCount() : bmp.getAllocationByteCount();

        if (bytes > 10000000) {

            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);

            // Example: a 4000x3000 ARGB_8888 bitmap is 48,000,000 bytes, so it comes back as
            // 2000x1500; integer division drops an odd pixel.
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, false);

            return scaled;

        } else if (bytes > 5000000) {

            if (bmp.getHeight() > 3000) {
                bmp.getWidth();
            }
            return bmp;

        } else {
            if (bmp.getHeight() > 3000) {
                bmp.getWidth();
            }
            return bmp;
        }
    }

    public static boolean deleteRecursive(File f) {
        if (f == null)
            return false;

        boolean deleted = false;
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        // Each child's size is added inside its own recursive call.
                        deleteRecursive(child);
                    }
                }
            }

            // Children are handled first. The result reports only whether f itself was deleted.
            bytesDeleted += f.length();
            deleted = f.delete();
        }
        return deleted;
    }
}
