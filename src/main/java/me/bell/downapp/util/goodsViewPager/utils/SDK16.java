/*
 * Wraps View.postOnAnimation, which runs the runnable at the view's next animation frame, in a
 * class annotated for the Jelly Bean API level.
 */
package me.bell.downapp.util.goodsViewPager.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
