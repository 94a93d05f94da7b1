/*
 * Checks that the locale helpers follow the JVM default locale, and that a null context gives en
 * for both.
 */
package com.valdelio.localization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class localizationTest {

    @Test
    public void followsTheDefaultLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("fr", "CA"));
            // fr-CA yields language and country joined by an underscore, and the country alone.
            assertEquals("fr_CA", localization.GetDeviceLocal(RuntimeEnvironment.getApplication()));
            assertEquals("CA", localization.GetDeviceCountry(RuntimeEnvironment.getApplication()));
            assertEquals("en", localization.GetDeviceLocal(null));
            assertEquals("en", localization.GetDeviceCountry(null));
        } finally {
            // The default locale is JVM-wide, so it is restored even when a check fails, keeping
            // other tests unaffected.
            Locale.setDefault(before);
        }
    }
}
