/*
 * Sends HTTP and HTTPS requests through one shared client and returns the status-200 response body
 * and cookie as an HttpResponse. Both request overloads funnel into sendRequest. For GET it turns
 * the body into a query string on the URL; for other methods it writes the body after connecting.
 * It can bind the connection to a given Network, checks HTTPS hostnames with a custom verifier,
 * and follows a 302 as a GET. Every failure leaves as an ExceptionFactory exception.
 */
package cc.quicklogin.common.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import cc.quicklogin.common.util.LogUtil;
import cc.quicklogin.common.util.NetworkUtil;
import cc.quicklogin.common.exception.ExceptionFactory;
import cc.quicklogin.common.exception.WebException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 网络工具
 */
public class HttpClient {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpClient instance = null;

    private Context context;
    /**
     * Used as both the connect timeout and the read timeout.
     */
    private int timeoutMillis = 5000;

    // 主机名校验时拒绝的 Host
    private static final String[] blockedHosts = new String[] {

    };


    private HttpClient(Context context) {
        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold on to a short-lived component.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds key=value pairs joined by '&' from a JSONObject, URL-encoding values as UTF-8. For
     * example, {"a":1,"b":"x y"} gives "a=1&b=x+y". Any other object is sent as its toString().
     */
    private String toQueryString(Object request) {
        String queryString = "";
        if(request instanceof JSONObject) {
            Iterator<String> it = ((JSONObject) request).keys();
            while(it.hasNext()) {
                String key = it.next();
                // A key whose value cannot be read or encoded is printed and skipped, so the rest
                // of the string is still built.
                try {
                    queryString += String.format("%s=%s&", key, URLEncoder.encode(((JSONObject)request).get(key).toString(), "utf-8"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing '&' added after the last pair; an object with no keys yields an
            // empty string.
            if(queryString.length()>0)
                return queryString.substring(0, queryString.length()-1);
            else return queryString;
        } else return request.toString();
    }

    /**
     * Maps the request's flags to a method and content type; everything else is passed through
     * unchanged.
     */
    public HttpResponse request(Network network, HttpRequest httpRequest) {
        String method = httpRequest.isGet() ? "get" : "post";
        String contentType = httpRequest.isFormEncoded() ?
                "application/x-www-form-urlencoded" : "application/json";
        return sendRequest(network, httpRequest.getUrl(), method, httpRequest.getHeaders(),
                httpRequest.getBody(), httpRequest.getHost(), contentType);
    }

    /**
     * Same as sendRequest with no custom headers; also used to follow redirects.
     */
    public HttpResponse request(Network network, String urlPath, String method,
                                Object data, String host, String contentType) {
        return sendRequest(network, urlPath, method, null, data, host, contentType);
    }

    public HttpResponse sendRequest(Network network, String urlPath, String method,
                                Map<String,String> headers, Object body, String host, String contentType) {

        HttpURLConnection conn = null;
        try {
            // Checks connectivity first; with no network it throws REQUEST_FAILED before any URL
            // is built.
            if (NetworkUtil.isNetworkAvailable(context)) {
                long startTime = System.currentTimeMillis();
                String dataString = "";
                if (body != null) {
                    // For GET the body goes into the URL and dataString stays empty, so the log
                    // shows no body.
                    if("get".equalsIgnoreCase(method)) {
                        String formQueryString = toQueryString(body);
                        if (urlPath.contains("?")){
                            if(urlPath.contains("=")) {
                                urlPath = urlPath + "&" + formQueryString;
                            } else {
                                urlPath = urlPath.substring(0, urlPath.lastIndexOf("?") + 1) + formQueryString;
                            }
                        } else {
                            urlPath += ("?" + formQueryString);
                        }
                    } else {
                        // For other methods the encoding follows contentType. Any other content
                        // type leaves dataString empty, so an empty body is written.
                        if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType)) {
                            dataString = toQueryString(body);
                        } else if ("application/json".equalsIgnoreCase(contentType)) {
                            dataString = body.toString();
                        }
                    }
                }
                URL url = new URL(urlPath);
                HttpsURLConnection httpsConn = null;
                // Below API 19 no connection is made and null is returned; callers must handle a
                // null response.
                if(Build.VERSION.SDK_INT >= 19) {
                    if (urlPath.startsWith("https")) {
                        if (network != null) {
                            // Opening on a specific Network needs API 21, so a non-null network on
                            // older versions also returns null.
                            if (Build.VERSION.SDK_INT >= 21) {
                                httpsConn = (HttpsURLConnection) network.openConnection(url);
                            } else {
                                return null;
                            }
                        } else {
                            httpsConn = (HttpsURLConnection) url.openConnection();
                        }
                        conn = httpsConn;
                        // An empty host counts as none, so the verifier checks against the
                        // hostname actually connected to.
                        final String requestHost = TextUtils.isEmpty(host) ? null : host;
                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                            /*
                             * 拒绝空主机名及列表中的主机，其余主机名交由系统默认校验
                             */
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                if(TextUtils.isEmpty(hostname)) {
                                    return false;
                                }
                                if (Arrays.asList(blockedHosts).contains(hostname)) {
                                    return false;
                                }
                                // When a host is given, the default verifier matches the
                                // certificate against that host instead of the URL's hostname.
                                String expectedHost = requestHost != null ? requestHost : hostname;
                                return HttpsURLConnection.getDefaultHostnameVerifier()
                                        .verify(expectedHost, session);
                            }
                        };
                        // Below API 20 the default socket factory is wrapped in TlsSocketFactory
                        // before connecting.
                        if (Build.VERSION.SDK_INT < 20) {
                            httpsConn.setSSLSocketFactory(new TlsSocketFactory(
                                    httpsConn.getDefaultSSLSocketFactory()));
                        }
                        httpsConn.setHostnameVerifier(hostnameVerifier);
                    } else {
                        if (network != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                conn = (HttpURLConnection) network.openConnection(url);
                            } else {
                                return null;
                            }
                        } else {
                            conn = (HttpURLConnection) url.openConnection();
                        }
                    }
                } else {
                    return null;
                }
                conn.setConnectTimeout(timeoutMillis);
                conn.setReadTimeout(timeoutMillis);
                conn.setDoInput(true);
                // POST and any method other than GET enable output and send Content-Type. The
                // uppercase name uses Locale.US, so "put" becomes "PUT" whatever the device
                // locale.
                if ("post".equalsIgnoreCase(method)) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    conn.setRequestMethod("POST");
                }else if ("get".equalsIgnoreCase(method)) {
                    conn.setRequestMethod("GET");
                } else {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    conn.setRequestMethod(method.toUpperCase(Locale.US));
                }
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("Charset","utf-8");
                // A null host sends no Host header, an empty one sends the URL's own host, and any
                // other value is sent as given.
                if(host != null) {
                    if ("".equals(host)) {
                        conn.setRequestProperty("Host", url.getHost());
                    } else {
                        conn.setRequestProperty("Host", host);
                    }
                }
                StringBuilder headerLog = new StringBuilder();
                // 设置请求的自定义Header
                if(headers != null && headers.size() >0 ) {
                    // Custom headers are applied after the defaults, so they can override Accept,
                    // Charset or Host.
                    for (String key : headers.keySet()) {
                        headerLog.append(key).append(":").append(headers.get(key)).append(";");
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }

                // The body is written only after connect(), and for every non-GET method, even
                // when dataString is empty.
                conn.connect();

                LogUtil.log("正在执行请求：" + urlPath + "，请求Header为：" + headerLog.toString() + "，请求Body为：" + dataString);
                if(!"get".equalsIgnoreCase(method)) {
                    OutputStreamWriter out = new OutputStreamWriter(conn
                            .getOutputStream());
                    out.write(dataString);
                    out.flush();
                    out.close();
                }


                // Only the first line of the response is read into the body, which is null if the
                // stream is empty.
                if (conn.getResponseCode() == 200){
                    LogUtil.log("请求地址：" + urlPath + "\n 耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");

                    String cookie = conn.getHeaderField("Set-Cookie");
                    // Cookie 值属于会话凭据，日志中不输出明文
                    LogUtil.log("cookie:" + (TextUtils.isEmpty(cookie) ? cookie : "***"));

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    HttpResponse httpResponse = new HttpResponse();
                    httpResponse.setBody(reader.readLine());
                    httpResponse.setCookie(cookie);
                    return httpResponse;
                } else if (conn.getResponseCode() == 302) {
                    // Follows the Location header as a GET with no body, host or content type.
                    // Each further 302 adds another recursive call.
                    return request(network, conn.getHeaderField("Location"), "get", null, null, null);
                } else {
                    throw ExceptionFactory.REQUEST_FAILED.setMsg("网络请求失败，状态码：" +
                            conn.getResponseCode() + "，原因：" + conn.getResponseMessage());
                }
            } else {
                throw ExceptionFactory.REQUEST_FAILED.setMsg("网络请求失败，当前无可用网络！");
            }
        } catch (Throwable t) {
            LogUtil.log(t.getMessage());
            t.printStackTrace();
            // An unknown-host error whose message names one particular host becomes UNKNOWN_HOST;
            // every other Throwable becomes REQUEST_FAILED.
            if(t instanceof UnknownHostException && t.getMessage()!=null &&
                    t.getMessage().contains("opencloud.wostore.cn")) {
                throw ExceptionFactory.UNKNOWN_HOST.setMsg(t.getMessage());
            }else {
                String exceptionMsg = null;
                // Exceptions thrown above inside the try are caught here too; if it is a
                // WebException with a non-empty message, that message is kept.
                if(t instanceof WebException) {
                    exceptionMsg = ((WebException) t).getMsg();
                }
                exceptionMsg = TextUtils.isEmpty(exceptionMsg)
                        ? "网络请求失败，原因：请求发生异常，" + t.getMessage() : exceptionMsg;
                throw ExceptionFactory.REQUEST_FAILED.setMsg(exceptionMsg);
            }
        } finally {
            // Runs on every path, including the early null returns and recursive redirects, so
            // each opened connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
