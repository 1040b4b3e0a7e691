package com.cyvilin.common;

public class StringUtils {

    /** The text as the boxed value of the named primitive type, e.g. ("5", "int") gives Integer 5. */
    public static Object string2Type(String value, String primitiveName) {
        switch (primitiveName) {
            case "int": return Integer.valueOf(value.trim());
            case "long": return Long.valueOf(value.trim());
            case "float": return Float.valueOf(value.trim());
            case "double": return Double.valueOf(value.trim());
            case "short": return Short.valueOf(value.trim());
            case "byte": return Byte.valueOf(value.trim());
            case "boolean": return Boolean.valueOf(value.trim());
            case "char": return value.charAt(0);
            default: return value;
        }
    }
}
