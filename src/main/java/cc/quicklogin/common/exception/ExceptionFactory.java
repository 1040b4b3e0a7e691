package cc.quicklogin.common.exception;

/**
 * The request failures HttpClient throws, each with its message set at the throw.
 */
public class ExceptionFactory {
    public static final WebException REQUEST_FAILED = new WebException("网络请求失败");
    public static final WebException UNKNOWN_HOST = new WebException("无法解析主机");
}
