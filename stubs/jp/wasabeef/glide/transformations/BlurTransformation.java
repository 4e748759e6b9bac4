// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation (glide-transformations 2.x,
// Glide 3): the served 1.0.6 has no (Context, int) constructor. Blurs with a box blur run three
// times in each direction (close to a gaussian blur).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private static final int PASSES = 3;

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, radius);
            boxBlur(buffer, pixels, height, width, radius);
        }

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs each row of in (w x h) with a running sum of 2 * radius + 1 pixels, edges clamped,
     * and writes it transposed to out (h x w), so two calls blur both directions.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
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
    public String getId() {
        return "jp.wasabeef.glide.transformations.BlurTransformation(radius=" + radius + ")";
    }
}
