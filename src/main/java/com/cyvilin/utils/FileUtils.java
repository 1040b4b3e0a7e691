package com.cyvilin.utils;

import android.net.Uri;
import android.text.TextUtils;

public class FileUtils {

    /**
     * Extension of the file an url points to, with the dot (".apk"); "" when it has none.
     */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot) : "";
    }
}
