// Stand-in for the Jiguang one-key login SDK's auth-page event listener (1 = page closed,
// 2 = page shown, 6/7 = privacy box checked/unchecked, 8 = login button tapped).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String message);
}
