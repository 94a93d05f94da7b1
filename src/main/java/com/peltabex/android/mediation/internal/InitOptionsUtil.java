/*
 * Reads the app's meta-data through the package manager and copies the values of known keys into a
 * new map, under option names taken from a fixed table. Unknown keys and empty values are dropped,
 * so the result holds only recognised, non-empty options.
 */
package com.peltabex.android.mediation.internal;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.peltabex.android.PeltabexContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns app manifest meta-data under the com.peltabex.mediation.option. prefix into mediation init
 * options.
 */
class InitOptionsUtil {
    private static final String PREFIX = "com.peltabex.mediation.option.";
    // manifest meta-data key -> mediation init option key
    private static final Map<String, String> OPTIONS = new HashMap<String, String>() {{
            put(PREFIX + "show_pre_roll", "FuseRewardedAdOptionKey_ShowPreRoll");
            put(PREFIX + "show_post_roll", "FuseRewardedAdOptionKey_ShowPostRoll");
            put(PREFIX + "pre_roll_yes_button_text", "FuseRewardedOptionKey_PreRollYesButtonText");
            put(PREFIX + "pre_roll_no_button_text", "FuseRewardedOptionKey_PreRollNoButtonText");
            put(PREFIX + "post_roll_continue_button_text", "FuseRewardedOptionKey_PostRollContinueButtonText");
            put(PREFIX + "container_activity_background_color", "FuseSDKOption_ContainerBackgroundColor");
        }};

    static HashMap<String, String> create(final PeltabexContext peltabex) {
        // The map fills itself inside its own initializer. If the package lookup fails, the error
        // is logged before anything is added, and the map comes back empty.
        return new HashMap<String, String>() {{
                try {
                    ApplicationInfo appInfo = peltabex.getPackageManager().getApplicationInfo(
                                                  peltabex.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null) {
                        for (String key : appInfo.metaData.keySet()) {

                            // Keys missing from the table give null, which isEmpty treats as
                            // empty, so they are skipped.
                            String translatedOption = OPTIONS.get(key);
                            if (TextUtils.isEmpty(translatedOption)) {
                                continue;
                            }

                            // Meta-data values that are not strings are stringified, so a boolean
                            // true becomes "true", and a null value becomes the text "null", which
                            // passes the next check. Example:
                            // com.peltabex.mediation.option.show_pre_roll set to true ends up as
                            // the pre-roll option mapped to "true".
                            String value = String.valueOf(appInfo.metaData.get(key));
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }

                            put(translatedOption, value);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    peltabex.getLogger().e("Peltabex", "Unexpected error: Package name missing", e);
                }
            }
        };
    }
}
