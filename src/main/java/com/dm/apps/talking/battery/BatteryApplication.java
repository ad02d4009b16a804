/*
 * Sets up FastSave when the process starts. It then records whether the country of the device's
 * default locale is in the European Economic Area list, and later screens read that flag from
 * FastSave.
 */
package com.dm.apps.talking.battery;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BatteryApplication extends Application {

    // The 30 countries of the European Economic Area: the 27 of the EU, Iceland, Liechtenstein
    // and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads FastSave, so it is ready before the first one opens.
        FastSave.init(this);
        // Rewritten on every start from the current locale: a de-DE locale gives "DE" and true,
        // and en-US gives "US" and false.
        FastSave.getInstance().saveBoolean("EEA_USER",
                EEA_COUNTRIES.contains(Locale.getDefault().getCountry()));
    }
}
