/*
 * Checks BitmapLoadUtils.getMaxBitmapSize under Robolectric screen qualifiers. The result is the
 * screen diagonal in pixels, capped by the Canvas maximum bitmap size. A GL texture size of zero
 * does not act as a cap.
 */
package com.yalantis.ucrop.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadUtilsTest {

    @Test
    @Config(qualifiers = "w300dp-h400dp-mdpi")
    public void maxBitmapSizeIsTheScreenDiagonal() {
        // No GL here: getMaxTextureSize() reports 0, which must not cap the size.
        assertEquals(0, EglUtils.getMaxTextureSize());
        // At mdpi, 300 x 400 dp is 300 x 400 px, and sqrt(300² + 400²) = 500.
        assertEquals(500, BitmapLoadUtils.getMaxBitmapSize(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "w10000dp-h10000dp-xxxhdpi")
    public void aDiagonalBeyondTheCanvasLimitIsCapped() {
        Canvas canvas = new Canvas();
        // The smaller of the two canvas limits is the one that binds.
        int canvasLimit = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        // 40000 x 40000 px: the diagonal 56568 is above the canvas limit.
        assertEquals(Math.min(canvasLimit, 56568), canvasLimit);
        assertEquals(canvasLimit, BitmapLoadUtils.getMaxBitmapSize(RuntimeEnvironment.getApplication()));
    }
}
