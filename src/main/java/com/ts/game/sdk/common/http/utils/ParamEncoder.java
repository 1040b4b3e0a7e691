/*
 * Turns a map into a URL-encoded "k=v&k=v" string, which HttpGet appends as its query. A null map
 * gives "".
 */
package com.ts.game.sdk.common.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamEncoder {

    /**
     * "k1=v1&k2=v2" with keys and values URL-encoded in the charset; null values are left out.
     */
    public static String encode(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An entry with a null key or value is skipped: {a=1, b=null} gives "a=1". The '&' is
            // added only between entries that are kept.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns a space into "+", so "a b" becomes "a+b". Pairs follow the map's
            // iteration order.
            sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(entry.getValue(), charset));
        }
        return sb.toString();
    }
}
