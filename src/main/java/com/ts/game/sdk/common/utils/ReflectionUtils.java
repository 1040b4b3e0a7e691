package com.ts.game.sdk.common.utils;

public class ReflectionUtils {

    /**
     * A new instance through the public no-argument constructor; throws when the class is missing
     * or cannot be built.
     */
    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
