/*
 * A string-keyed settings bag that stores every value as text in one HashMap and converts on read.
 * Typed put overloads turn numbers and booleans into their string form, and typed getters parse
 * them back; a missing key gives null (0 for getInt), and unparsable numbers do the same after
 * printing a stack trace. The map can be exported as a JSONObject of string values or as key=value
 * lines.
 */
package com.ts.game.sdk.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UParams {
    /**
     * HashMap iteration order is unspecified, so toString and toJSONOBject list keys in no fixed
     * order.
     */
    private Map<String, String> configs = new HashMap<>();

    public UParams() {
    }

    /**
     * Copies each entry via put(String, String) into this object's own map; a null map gives an
     * empty bag, and later changes to the source map are not reflected.
     */
    public UParams(Map<String, String> params) {
        this();
        if (params != null) {
            for (String key : params.keySet()) {
                put(key, params.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * parseBoolean never throws: only "true" in any letter case gives true, and any other text,
     * e.g. "1" or "yes", gives false; null comes back only for a missing key or a stored null.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        } else {
            try {
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public Byte getByte(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        } else {
            try {
                // Byte range is -128 to 127, so text such as "200" fails to parse and yields null.
                return Byte.parseByte(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public Double getDouble(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        } else {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public Float getFloat(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        } else {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Unlike the other numeric getters this returns primitive 0 for a missing key or bad text, so
     * a stored "0" can't be told apart from either case; e.g. "12a" yields 0.
     */
    public int getInt(String key) {
        String value = getString(key);
        if (value == null) {
            return 0;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    public Long getLong(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        } else {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public Short getShort(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        } else {
            try {
                return Short.parseShort(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        } else {
            return null;
        }
    }

    public void put(String key, byte value) {
        configs.put(key, value + "");
    }

    public void put(String key, double value) {
        configs.put(key, value + "");
    }

    public void put(String key, float value) {
        configs.put(key, value + "");
    }

    public void put(String key, int value) {
        configs.put(key, value + "");
    }

    public void put(String key, long value) {
        configs.put(key, value + "");
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public void put(String key, short value) {
        configs.put(key, value + "");
    }

    public void put(String key, boolean value) {
        configs.put(key, String.valueOf(value));
    }


    /**
     * Every value goes into the JSON as a string, e.g. put("n", 5) appears as "5" not 5; a null
     * value makes JSONObject.put drop that key.
     */
    public JSONObject toJSONOBject() throws JSONException {
        JSONObject jso = new JSONObject();
        for (String key : configs.keySet()) {
            jso.put(key, configs.get(key));
        }
        return jso;
    }

    /**
     * One key=value pair per line, each ending in a newline, so a non-empty bag ends with a
     * trailing newline.
     */
    @Override
    public String toString() {
        StringBuilder returnStr = new StringBuilder();
        for (String key : configs.keySet()) {
            returnStr.append(key);
            returnStr.append("=");
            returnStr.append(configs.get(key));
            returnStr.append("\n");
        }
        return returnStr.toString();
    }
}
