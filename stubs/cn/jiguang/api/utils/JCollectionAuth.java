// Stand-in for the Jiguang core SDK's data-collection consent switch. The stand-in collects
// nothing, so it only keeps the consent given.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
