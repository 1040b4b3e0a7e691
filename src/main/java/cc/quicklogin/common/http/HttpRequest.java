package cc.quicklogin.common.http;

import java.util.Map;

/**
 * A request for HttpClient: GET, or POST with a form or JSON body; headers and the Host may be null.
 */
public class HttpRequest {
    private final String url;
    private final boolean get;
    private final boolean formEncoded;
    private final Map<String, String> headers;
    private final Object body;
    private final String host;

    public HttpRequest(String url, boolean get, boolean formEncoded, Map<String, String> headers, Object body, String host) {
        this.url = url;
        this.get = get;
        this.formEncoded = formEncoded;
        this.headers = headers;
        this.body = body;
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGet() {
        return get;
    }

    public boolean isFormEncoded() {
        return formEncoded;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getBody() {
        return body;
    }

    public String getHost() {
        return host;
    }
}
