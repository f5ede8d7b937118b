package com.jalvetor.sahakari.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /**
     * @return whether the device has a connected network
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads an amount sent as text; an empty text is 0.
     */
    public static double convertToDouble(String string) {
        if (string.trim().length() == 0) {
            return 0;
        }
        return Double.parseDouble(string.trim());
    }

    /**
     * @return the amount with thousands separators and two decimals, e.g. 1,234.50
     */
    public static String getCurrencyFormatted(double amount) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }
}
