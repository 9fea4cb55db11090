/*
 * Thin Glide wrappers: two methods load an image into a view with a cross-fade, and one clears
 * Glide's disk cache.
 */
package me.bell.downapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtils {
    /**
     * A null source is skipped, leaving whatever the view already shows.
     */
    public static void displayImg(Context mContext, ImageView imageView, Object imgUrl) {
        if (imgUrl != null) {
            Glide.with(mContext)
                    .load(imgUrl)
                    .crossFade()
                    .into(imageView);
        }
    }

    public static void displayLocalImg(Context mContext, ImageView imageView, Object imgUrl) {
        if (imgUrl != null) {
            Glide.with(mContext)
                    .load(imgUrl)
                    .crossFade()
                    .into(imageView);
        }
    }

    /**
     * Runs on a new thread because Glide's disk cache clearing must not run on the main thread.
     */
    public static void cleanCacheImages(final Context mContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
    }
}
