/*
 * Reads the default locale as text, either the whole locale or only its country code, and returns
 * "en" when the context is null or the lookup throws.
 */
package com.valdelio.localization;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class localization {
    public static String GetDeviceLocal(Context context) {
        if (context == null) {
            Log.i("Localization", "Invalid Context");
            return "en";
        }
        String result = "en";
        try {
            // Locale.toString joins language and country with an underscore, for example en_US.
            result = Locale.getDefault().toString();
        } catch (Exception e) {
            Log.i("Localization", "Error Getting Local");
        }
        return result;
    }

    public static String GetDeviceCountry(Context context) {
        if (context == null) {
            Log.i("Localization", "Invalid Context");
            return "en";
        }
        String result = "en";
        try {
            // The country code is an empty string when the locale carries no country.
            result = Locale.getDefault().getCountry();
        } catch (Exception e) {
            Log.i("Localization", "Error Getting Country");
        }
        return result;
    }
}
