/*
 * Computes one pixel limit for both bitmap width and height. It starts from the screen diagonal
 * and lowers it to the canvas maximum and the GL texture maximum, each applied only when it
 * reports a positive value.
 */
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class BitmapLoadUtils {

    /**
     * Retrieve max bitmap allowed size, calculated based on the screen size.
     *
     * @param context context
     * @return max size possible for both width and height of the bitmap
     */
    public static int getMaxBitmapSize(Context context) {
        int maxBitmapSize = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // On API 13 and later, Display.getSize supplies both dimensions; older devices use the
        // separate width and height getters.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            // The diagonal is truncated to an int. For example, a 1080x1920 screen gives
            // sqrt(1166400 + 3686400) = sqrt(4852800), about 2202.9, so 2202.
            maxBitmapSize = (int) Math.sqrt(Math.pow(size.x, 2) + Math.pow(size.y, 2));
        } else {
            maxBitmapSize = (int) Math.sqrt(Math.pow(display.getWidth(), 2) + Math.pow(display.getHeight(), 2));
        }

        Canvas canvas = new Canvas();
        final int maxCanvasSize = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        // A canvas limit of zero or less is treated as unknown and does not lower the result.
        if (maxCanvasSize > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, maxCanvasSize);
        }

        int maxTextureSize = EglUtils.getMaxTextureSize();
        if (maxTextureSize > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, maxTextureSize);
        }

        Log.d("BitmapLoadUtils", "maxBitmapSize: " + maxBitmapSize);
        return maxBitmapSize;
    }

}
