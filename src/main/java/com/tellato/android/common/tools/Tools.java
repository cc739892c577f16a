package com.tellato.android.common.tools;

import android.graphics.BitmapFactory;

/**
 * Size helpers for BitmapTools.
 */
public class Tools {

    private Tools() {
    }

    /** Width and height of an image, in pixels. */
    public static class Dimension {
        public final int width;
        public final int height;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Largest power of two that keeps both sides of the decoded image at least as big as the
     * requested ones, for a bounds-only decode's outWidth and outHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // reqWidth and reqHeight must be above 0. E.g. 1000x800 asked at 200x200: 2 gives 500x400,
        // 4 gives 250x200, 8 would give 125x100, so 4.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
