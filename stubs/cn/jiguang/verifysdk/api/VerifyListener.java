// Stand-in for the Jiguang one-key login SDK's token listener: code, token or message, operator.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
