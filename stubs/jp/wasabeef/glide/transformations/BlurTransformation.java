// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation (glide-transformations 2.x,
// Glide 3): the served 1.0.6 has no (Context, int) constructor. Blurs with a box blur run three
// times in each direction (close to a gaussian blur), with the app's BlurTransform.boxBlur.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalnono.eccore.customviews.BlurTransform;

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
            BlurTransform.boxBlur(pixels, buffer, width, height, radius);
            BlurTransform.boxBlur(buffer, pixels, height, width, radius);
        }

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        return "jp.wasabeef.glide.transformations.BlurTransformation(radius=" + radius + ")";
    }
}
