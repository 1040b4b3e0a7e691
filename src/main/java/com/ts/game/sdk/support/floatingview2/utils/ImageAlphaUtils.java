/*
 * Sets an ImageView's image alpha through setImageAlpha on API 16 (Jelly Bean) and newer, and
 * returns false only when the view is null.
 */
package com.ts.game.sdk.support.floatingview2.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ImageView;

/**
 * 修改透明度的不通api实现
 *
 */
public class ImageAlphaUtils {
    /**
     * 设置ImageView的透明度
     * @return 是否设置成功
     */
    @SuppressLint("NewApi")
    public static boolean setImageAlphaCompat(ImageView imageView, int alpha) {
        // A null view is reported as failure, and nothing else is touched.
        if (imageView == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
            return true;
        }
        return true;
    }
}
