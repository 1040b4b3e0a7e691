package com.ts.game.sdk.common.utils;

/**
 * Account names are 6 to 20 characters of letters, digits and '_'.
 */
public class UsernameValidator {

    public static boolean isValid(String username) {
        return username != null && username.matches("[A-Za-z0-9_]{6,20}");
    }
}
