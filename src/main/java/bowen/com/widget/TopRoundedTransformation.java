/*
 * A Picasso transformation that paints the source through a clamped shader into a new ARGB bitmap
 * of the same size. It paints a rounded rectangle inset by margin, then a plain rectangle over the
 * lower part of that inset to fill in the bottom corners. Anything outside the inset stays
 * transparent.
 */
package bowen.com.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Rounds the top two corners by radius (px), inset by margin (px); the bottom stays square.
 */
public class TopRoundedTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public TopRoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // The shader is neither moved nor scaled, so the inset crops margin pixels from each edge
        // instead of shrinking the picture. The second rectangle runs from radius above the inset
        // bottom down to it; Math.max keeps it from starting above the top inset when the image is
        // shorter than the radius. Example: height 200, margin 10, radius 20 fill y 170 to 190.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // square off the bottom corners
        canvas.drawRect(new RectF(margin, Math.max(margin, (height - margin) - radius), width - margin, height - margin), paint);
        // The source is recycled because the new bitmap replaces it.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Radius and margin are part of the key, so cached results made with different settings
        // stay separate.
        return "top_rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
