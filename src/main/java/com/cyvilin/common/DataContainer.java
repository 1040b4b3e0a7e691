/*
 * A HashMap store where a key stored with a null value gives null from getData, and only an absent
 * key gives defValue.
 */
package com.cyvilin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept by key.
 */
public class DataContainer {

    private final Map<String, Object> data = new HashMap<>();

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key, Object defValue) {
        return data.containsKey(key) ? data.get(key) : defValue;
    }
}
