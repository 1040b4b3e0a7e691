package cc.quicklogin.common.http;

/**
 * What HttpClient keeps of a response: the first line of the body and the Set-Cookie header.
 */
public class HttpResponse {
    private String body;
    private String cookie;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
