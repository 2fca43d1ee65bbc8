/*
 * Connects the Matisse picker's ImageEngine to Glide through the GlideApp class from the xrichtext
 * library, so the picker loads every image through Glide. Thumbnails are square, center-cropped
 * bitmaps with a placeholder. Full images and GIFs are loaded at the exact size the picker asks
 * for, at high priority.
 */
package bowen.com.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.sendtion.xrichtext.GlideApp;
import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap() decodes only a still image, so the grid never plays animation;
        // override(resize, resize) with centerCrop fills a square cell.
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }


    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif() keeps the animation; because supportAnimatedGif() returns true, the picker sends
        // GIFs here.
        GlideApp.with(context)
                .asGif()
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }




    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Identical to loadThumbnail, so animated GIF thumbnails show only their first frame.
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }


    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // No placeholder is set here, so the view keeps its prior content until the load finishes.
        GlideApp.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }
}
