package com.ts.game.sdk.common.utils;

import java.util.Calendar;

/**
 * Age from a resident ID number: the birth date is yyyyMMdd at [6,14) of an 18-character ID, or
 * yyMMdd at [6,12) of a 15-character ID (19yy).
 */
public class AgeUtils {

    /**
     * Full years up to today; 0 for an ID that holds no valid birth date.
     */
    public static int getAge(String idCard) {
        if (idCard == null) {
            return 0;
        }
        String birth;
        idCard = idCard.trim();
        if (idCard.length() == 18) {
            birth = idCard.substring(6, 14);
        } else if (idCard.length() == 15) {
            birth = "19" + idCard.substring(6, 12);
        } else {
            return 0;
        }
        int year, month, day;
        try {
            year = Integer.parseInt(birth.substring(0, 4));
            month = Integer.parseInt(birth.substring(4, 6));
            day = Integer.parseInt(birth.substring(6, 8));
        } catch (NumberFormatException e) {
            return 0;
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age < 0 ? 0 : age;
    }

    public static int calculateAge(String idCard) {
        return getAge(idCard);
    }
}
