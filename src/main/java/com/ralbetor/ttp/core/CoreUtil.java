/*
 * Static helpers for the billing core: opening URL connections, formatting amounts with currency
 * suffixes, and testing strings (numeric, forbidden characters, resident-number check digit,
 * null-like text). getLocale follows the same SIM, then network, then default-locale order as
 * CoreLogic's country lookup, without the IP step. Most parsers catch NumberFormatException and
 * return a fallback instead of throwing.
 */
package com.ralbetor.ttp.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class CoreUtil {
    /**
     * Returns null when opening fails; the https branch only casts, so both branches return the
     * object url.openConnection() produced.
     */
    public static URLConnection openConnection(URL url) {
        URLConnection urlConnection;

        try {
            if (url.getProtocol().toLowerCase().equals("https")) {
                urlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                urlConnection = url.openConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
            urlConnection = null;
        }

        return urlConnection;
    }

    /**
     * Null or unparsable input gives "0원". Otherwise the amount is rounded with grouping in the
     * default locale, so "1234567" becomes "1,234,567원".
     */
    public static String formatWon(String amountInWon) {
        String ret = "0원";

        try {
            if (amountInWon == null) {
                return ret;
            }

            double n = Double.parseDouble(amountInWon);
            return String.format("%,.0f원", n);
        } catch (NumberFormatException ignored) {
        }

        return ret;
    }

    /**
     * Type 0 is won, type 3 is TWD, and type 1 treats the amount as hundredths, so "1999" becomes
     * "19.99 USD". Any other type prints the grouped number alone. Unparsable input returns null.
     */
    private static String formatAmount(String amount, int type) {
        String formatted = null;

        try {
            double dAmount = Double.parseDouble(amount);

            switch (type) {
                case 0:
                    formatted = String.format("%,.0f 원", dAmount);
                    break;
                case 1:
                    formatted = String.format("%,.2f USD", dAmount / 100);
                    break;
                case 3:
                    formatted = String.format("%,.0f TWD", dAmount);
                    break;
                default:
                    formatted = String.format("%,.0f", dAmount);
                    break;
            }
        } catch (NumberFormatException ignored) {
        }

        return formatted;
    }

    public static String formatAmountByCurrency(String amount, String currency) {
        // currency must be a numeric code such as "1"; a text code like "KRW" makes parseInt
        // throw.
        return formatAmount(amount, Integer.parseInt(currency));
    }

    public static String formatPrice(String price, String currency) {
        // KRW is rounded without grouping, so "1500" becomes "1500 원". Any other currency is
        // appended as-is, giving "1.99 USD".
        return currency.equals("KRW") ? String.format("%.0f 원", Double.parseDouble(price)) : (price + " " + currency);
    }

    /**
     * True only for whole numbers in long range, so "12.5", "" and "9999999999999999999" all give
     * false.
     */
    public static boolean isNumeric(String value) {
        boolean isNumeric = false;

        if (value != null) {
            try {
                Long.parseLong(value);
                isNumeric = true;
            } catch (NumberFormatException ignored) {
            }
        }

        return isNumeric;
    }

    // Do not use this char values: |,^,$,*,=
    public static boolean isSafeInput(String value) {
        if (value == null) {
            return false;
        }

        if (value.indexOf("|") >= 0 || value.indexOf("^") >= 0 || value.indexOf("$") >= 0
                || value.indexOf("*") >= 0 || value.indexOf("=") >= 0) {
            return false;
        }

        return true;
    }

    /**
     * Weights the first 12 digits 2 through 9 and then 2 through 5, and the check digit is 11
     * minus the sum mod 11, reduced mod 10 when it is 10 or 11. For "1111111111118", the sum is
     * 58, 58 % 11 = 3, and 11 - 3 = 8, which matches the last digit. Only the first 13 characters
     * are examined, and a shorter or non-digit string falls into the catch as false.
     */
    public static boolean isValidResidentNumber(String str) {
        boolean valid = false;

        if (str != null) {
            try {
                int[] jumin = new int[13];

                for (int i = 0; i < 13; i++) {
                    jumin[i] = Integer.parseInt(str.substring(i, i + 1));
                }

                int n = jumin[0] * 2 + jumin[1] * 3 + jumin[2] * 4 + jumin[3] * 5
                        + jumin[4] * 6 + jumin[5] * 7 + jumin[6] * 8 + jumin[7] * 9
                        + jumin[8] * 2 + jumin[9] * 3 + jumin[10] * 4 + jumin[11] * 5;
                int num = 11 - n % 11;

                if (num > 9)
                    num %= 10;

                valid = num == jumin[12];
            } catch (Exception ignored) {
            }
        }

        return valid;
    }

    public static boolean isNull(String str) {
        // Trims first, so whitespace-only text, "null" and "NULL" count as null, while mixed-case
        // "Null" does not.
        return (str == null || (str.trim().length() == 0) || ("null".equals(str.trim()) || "NULL".equals(str.trim())) || ("".equals(str.trim())));
    }

    public static String getLocale(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String locale = "";

        // Telephony ISO codes come back in lower case while Locale.getCountry() is upper case, so
        // callers comparing results should ignore case.
        if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
            locale = telephonyManager.getSimCountryIso();
        } else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
            locale = telephonyManager.getNetworkCountryIso();
        } else {
            locale = Locale.getDefault().getCountry();
        }

        return locale;
    }
}
