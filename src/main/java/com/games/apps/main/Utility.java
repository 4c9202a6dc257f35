package com.games.apps.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Logging and picture helpers shared by the plug-in's classes.
 */
public class Utility {

    static final String TAG = "MainPanel";

    public static void logEC(String message) {
        Log.e(TAG, message);
    }

    public static void logRC(String message) {
        Log.d(TAG, message);
    }

    /**
     * Creates an empty file with the given prefix and suffix in a ".temp" folder of the external
     * storage, creating the folder first when needed.
     */
    public File createTemporaryFile(String part, String ext) throws IOException {
        File tempDir = new File(Environment.getExternalStorageDirectory(), ".temp");
        if (!tempDir.exists()) {
            // If the folder cannot be made, createTempFile throws IOException.
            tempDir.mkdirs();
        }
        // createTempFile throws IllegalArgumentException when the prefix is shorter than three
        // characters.
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * The largest power of two that keeps both sides of the decoded picture at least as large as
     * the requested ones; for example a 4000x3000 picture for a 1000x700 screen gives 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A picture no larger than the request on both sides keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Halves are tested so that the size after doubling still meets the request: 4000x3000
            // for 1000x700 stops at 4, giving 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a copy of the bitmap turned clockwise by the given degrees.
     */
    public Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The source is left as it is; filtering smooths the turned pixels, and 90 or 270 degrees
        // swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a PNG file in the folder dir, creating the folder when needed, and
     * returns the saved file's path.
     */
    public String SaveBitmap(Context context, Bitmap bitmap, String dir) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Two saves into one folder in the same millisecond write to the same file.
        File file = new File(folder, "photo_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closed even when compress or flush throws.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
