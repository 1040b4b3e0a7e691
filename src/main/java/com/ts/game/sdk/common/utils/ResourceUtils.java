package com.ts.game.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

/**
 * Resources are looked up by name at run time: "R.<type>.<entry>", e.g. "R.layout.ts_login" or
 * "R.string.ts_pay_success". An unknown name gives the id 0.
 */
public class ResourceUtils {

    public static int getResourceID(Context context, String name) {
        if (context == null || name == null || !name.startsWith("R.")) {
            return 0;
        }
        int dot = name.indexOf('.', 2);
        if (dot < 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name.substring(dot + 1), name.substring(2, dot), context.getPackageName());
    }

    /**
     * Text of an "R.string.x" resource. Anything that names no resource (plain text from the
     * server, "") comes back unchanged; null gives "".
     */
    public static String getString(Context context, String name) {
        int id = getResourceID(context, name);
        if (id == 0) {
            return name == null ? "" : name;
        }
        return context.getString(id);
    }

    public static <T extends View> T getViewByParent(View parent, String name) {
        return parent.findViewById(getResourceID(parent.getContext(), name));
    }

    public static <T extends View> T getViewByWindow(Window window, String name) {
        return window.findViewById(getResourceID(window.getContext(), name));
    }

    public static <T extends View> T getView(Activity activity, String name) {
        return activity.findViewById(getResourceID(activity, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getDrawable(getResourceID(context, name));
    }

    /**
     * Short toast of a string resource, or of the text itself when it names no resource.
     */
    public static void showTip(Context context, String nameOrText) {
        showTipStr(context, getString(context, nameOrText));
    }

    /**
     * Short toast of the text as given. Off the main thread it is posted there.
     */
    public static void showTipStr(final Context context, final String text) {
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            runOnUIThread(show);
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
