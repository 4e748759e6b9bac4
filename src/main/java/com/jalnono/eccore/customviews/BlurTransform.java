package com.jalnono.eccore.customviews;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image, used behind the profile photo. The image is
 * scaled down, box-blurred three times (close to a gaussian blur) and returned at the small
 * size; the ImageView scales it back up.
 */
public class BlurTransform implements Transformation {

    private static final int SCALE = 4;
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    public BlurTransform(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, RADIUS);
            boxBlur(buffer, pixels, height, width, RADIUS);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        if (small != source) {
            small.recycle();
        }
        // Picasso requires the input to be recycled when a new bitmap is returned
        source.recycle();
        return result;
    }

    /**
     * Blurs each row of in (w x h) with a running sum of 2 * radius + 1 pixels, edges clamped,
     * and writes it transposed to out (h x w), so two calls blur both directions.
     */
    public static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int window = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);

                int pIn = in[row + clamp(x + radius + 1, w)];
                int pOut = in[row + clamp(x - radius, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int max) {
        return i < 0 ? 0 : (i >= max ? max - 1 : i);
    }

    @Override
    public String key() {
        return "blur(" + SCALE + "," + RADIUS + "," + PASSES + ")";
    }
}
