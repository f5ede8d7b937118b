/*
 * Provides static input checks that return booleans. Each String check tests its rule and throws
 * NullPointerException on null, except isDateValid, which returns false. Each EditText overload
 * reads the field's text, runs the same rule, and then clears the field's error or sets "Invalid
 * value!!!".
 */
package com.jalvetor.sahakari.library.utils;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormValidator {

    /**
     * Needs at least 3 characters and no digit; "Ann" passes, "Al" and "R2D" fail, and spaces or
     * punctuation are allowed.
     */
    public static boolean isPersonName(String string) {
        boolean status = false;
        if (string.length() >= 3) {
            status = true;
            int len = string.length();
            for (int i = 0; i < len; i++) {
                if (Character.isDigit(string.charAt(i))) {
                    status = false;
                    break;
                }
            }
        }

        return status;
    }

    /**
     * Any non-empty string passes, including " ".
     */
    public static boolean isText(String string) {
        return (string.length() >= 1);
    }

    /**
     * status follows the last character checked, so the loop ends false at the first non-digit;
     * "123" passes, while "", "12a" and "-5" fail.
     */
    public static boolean isNumeric(String string) {
        boolean status = false;
        int len = string.length();

        if (len >= 1) {
            for (int i = 0; i < len; i++) {
                if (!Character.isDigit(string.charAt(i))) {
                    status = false;

                    Logger.d("==>", "isNumeric: not numerical at " + string.charAt(i));
                    break;
                } else {
                    status = true;
                }
            }
        }

        return status;
    }

    /**
     * Digits and dots only: "3.14", "3." and ".5" pass, "1.2.3" and "." fail, and "" is false.
     */
    public static boolean isNumericDecimal(String string) {
        boolean status = false;

        if (string.length() >= 1) {
            status = true;
            int len = string.length();
            for (int i = 0; i < len; i++) {
                if (!Character.isDigit(string.charAt(i)) && string.charAt(i) != '.') {
                    Logger.d("==>", "isNumericDecimal: not numerical decimal at " + string.charAt(i));
                    status = false;
                    break;
                }
            }
            // one decimal point at most, and a digit beside it
            if (string.indexOf('.') != string.lastIndexOf('.') || string.equals(".")) {
                status = false;
            }
        }

        return status;
    }

    /**
     * At least 4 characters, each a digit, '+' or '-', with no rule on their order; "98-4" passes
     * and "98 45" fails on the space.
     */
    public static boolean isPhoneNumber(String string) {
        boolean status = false;

        if (string.length() >= 4) {
            status = true;
            int len = string.length();
            for (int i = 0; i < len; i++) {
                char character = string.charAt(i);

                if (!Character.isDigit(character) && character != '+' && character != '-') {
                    Logger.d("==>", "isPhoneNumber: not phone number at " + character);
                    status = false;
                    break;
                }
            }
        }

        return status;
    }

    public static boolean isEmail(String email) {
        Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);

        return matcher.find();
    }

    /**
     * Strict yyyy-MM-dd parsing: with leniency off, a month of 13 is rejected instead of rolled
     * over, and null gives false.
     */
    public static boolean isDateValid(String dateToValidate) {
        boolean status = false;

        if (dateToValidate != null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sdf.setLenient(false);

            try {

                //if not valid, it will throw ParseException
                Date date = sdf.parse(dateToValidate);
                System.out.println(date);
                status = true;

            } catch (ParseException e) {

                e.printStackTrace();
            }

        }

        return status;
    }

    /**
     * Clearing the error on success removes any message left from an earlier failed check.
     */
    public static boolean isPersonName(EditText editText) {
        boolean status = false;

        String string = editText.getText().toString();

        if (isPersonName(string)) {
            editText.setError(null);
            status = true;
        } else {
            editText.setError("Invalid value!!!");
        }
        return status;
    }

    /**
     * Applies the isText rule inline instead of calling the String version.
     */
    public static boolean isText(EditText editText) {
        boolean status = true;

        String string = editText.getText().toString();

        if (string.length() < 1) {
            editText.setError("Invalid value!!!");
            status = false;
        } else {
            editText.setError(null);
        }
        return status;
    }

    public static boolean isPhoneNumber(EditText editText) {
        boolean status = true;

        String string = editText.getText().toString();

        if (!isPhoneNumber(string)) {
            editText.setError("Invalid value!!!");
            status = false;
        } else {
            editText.setError(null);
        }
        return status;
    }

    public static boolean isNumeric(EditText editText) {
        boolean status = true;

        String string = editText.getText().toString();

        if (!isNumeric(string)) {
            editText.setError("Invalid value!!!");
            status = false;
        } else {
            editText.setError(null);
        }
        return status;
    }

    public static boolean isNumericDecimal(EditText editText) {
        boolean status = true;

        String string = editText.getText().toString();

        if (!isNumericDecimal(string)) {
            editText.setError("Invalid value!!!");
            status = false;
        } else {
            editText.setError(null);
        }
        return status;
    }
}
