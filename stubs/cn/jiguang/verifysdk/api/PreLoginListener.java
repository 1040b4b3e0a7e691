// Stand-in for the Jiguang one-key login SDK's pre-login (number pre-fetch) listener.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
