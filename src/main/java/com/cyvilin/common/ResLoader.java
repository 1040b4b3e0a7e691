/*
 * Resolves resource ids by name through Resources.getIdentifier against the app's own package, as
 * a process-wide singleton over the application context; the typed helpers only fix the resource
 * type.
 */
package com.cyvilin.common;

import android.content.Context;

/**
 * Looks up the app's resources by name at run time (e.g. string "fs_cancel", layout "fs_dialog_privacy").
 * A missing name gives id 0 (and "" for {@link #getString(String)}).
 */
public class ResLoader {

    private static ResLoader instance;
    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static synchronized ResLoader get(Context context) {
        // The application context is kept in place of the given one; when getApplicationContext
        // returns null the given context is used.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance replaces the cached one whenever a different context arrives; otherwise
        // the cached one is reused.
        if (instance == null || instance.context != app) {
            instance = new ResLoader(app);
        }
        return instance;
    }

    public int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int string(String name) {
        return getIdentifier(name, "string");
    }

    public String getString(String name) {
        int id = string(name);
        // Id 0 is logged before the empty string is returned, so context.getString never receives
        // 0, which it would reject with a not-found exception.
        if (id == 0) {
            Log.w("string not found: " + name);
            return "";
        }
        return context.getString(id);
    }

    public int layout(String name) {
        return getIdentifier(name, "layout");
    }

    public int id(String name) {
        return getIdentifier(name, "id");
    }
}
