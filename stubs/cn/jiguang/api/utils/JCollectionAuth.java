// Stand-in for the Jiguang core SDK's data-collection consent switch. The stand-in collects
// nothing, so the consent given changes nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean isAuth) {
    }
}
