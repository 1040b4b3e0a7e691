package com.cyvilin.http;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A free-form request for IConnector.httpRequest: a full URL (or a path on the SDK domain), its own
 * params and the type the envelope's data is parsed into.
 */
public interface IHttpRequest {
    String getUrl();

    Map<String, String> getParams();

    Type getDataType();
}
