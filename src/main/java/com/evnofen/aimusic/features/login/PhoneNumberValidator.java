/*
 * Accepts only 11-digit strings whose first digit is 1 and second is 3 to 9.
 */
package com.evnofen.aimusic.features.login;

import java.util.regex.Pattern;

public class PhoneNumberValidator {

    public static boolean isValidPhoneNumber(String phoneNumber) {

        Pattern PATTERN = Pattern.compile(
                "^(1[3-9])\\d{9}$", Pattern.CASE_INSENSITIVE);
        return PATTERN.matcher(phoneNumber).matches();
    }
}
