/*
 * Robolectric tests for BackgroundAppService's spoken alerts. They store switches and thresholds
 * in the default preferences, send sticky battery broadcasts, and compare the sentences that the
 * shadowed text-to-speech engine received. The last engine instance created is taken to be the
 * service's, so a service must exist before spoken() is called.
 */
package com.dm.apps.talking.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAppServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ServiceController<BackgroundAppService> service;

    @Before
    public void voiceForUsEnglish() {
        // Runs before each test, so the shadowed engine reports US English as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    private void battery(int level) {
        // The broadcast is sticky, so a receiver registered later still gets this level; idling
        // the looper delivers it to receivers already registered.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        ShadowLooper.idleMainLooper();
    }

    private List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** What the service says while the action runs. */
    private List<String> said(Runnable action) {
        // Counts the utterances before and after the action, so only the new ones are returned.
        int before = spoken().size();
        action.run();
        return spoken().subList(before, spoken().size());
    }

    /** What the service says when it is started again. */
    private List<String> restart() {
        // startCommand with flags 0 and start id 2 runs onStartCommand again on the service that
        // already exists.
        return said(() -> service.startCommand(0, 2));
    }

    @Test
    public void startSpeaksTheBatteryLevelOnceTheVoiceIsReady() {
        prefs.edit().putBoolean("img1", true).commit();
        battery(57);
        service = Robolectric.buildService(BackgroundAppService.class).create();
        // The voice becomes ready only when onInit runs, so the test fires it by hand with
        // SUCCESS.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The level follows the words with no space: 57 gives "is57".
        assertEquals("Your Battery Level is57", spoken().get(spoken().size() - 1));

    }

    @Test
    public void startAlertsFollowTheThresholdsAndSwitches() {
        prefs.edit().putInt("agee1", 20).putInt("agee", 100).putBoolean("img1", true)
                .putBoolean("img2", true).putBoolean("img3", true).putBoolean("img6", true).commit();
        // A battery level of 20 equals the low threshold of 20, and the low alert still sounds.
        battery(20);
        service = Robolectric.buildService(BackgroundAppService.class).create();
        assertEquals(Arrays.asList("Your Battery Level is20",
                "Your Battery is 20  Very Low Pleace Conncet to Charger"), restart());

        // At 100, which equals the high threshold, both the full-charge sentence and the
        // remove-charger alert follow the level.
        battery(100);
        assertEquals(Arrays.asList("Your Battery Level is100",
                "Fully Chargered Please remove charger100",
                "Your Battery is 100 please remove charger"), restart());

        // Turning img3 off drops only the full-charge sentence.
        prefs.edit().putBoolean("img3", false).commit();
        assertEquals(Arrays.asList("Your Battery Level is100",
                "Your Battery is 100 please remove charger"), restart());

        battery(99);
        // At 99 neither the high threshold nor full charge is reached, so only the level is
        // spoken.
        assertEquals(Arrays.asList("Your Battery Level is99"), restart());
    }

    @Test
    public void batteryBroadcastSpeaksOnlyTheAlertsSwitchedOn() {
        prefs.edit().putBoolean("img2", true).putBoolean("img6", true).commit();
        battery(30);
        service = Robolectric.buildService(BackgroundAppService.class).create();
        // With img1 off and no thresholds stored, a change to 42 says nothing, while 15 triggers
        // only the low alert.
        assertEquals(Arrays.asList(), said(() -> battery(42)));
        assertEquals(Arrays.asList("Your Battery is 15  Very Low Pleace Conncet to Charger"), said(() -> battery(15)));

        // The switches change without a restart, so the service reads them on each broadcast; now
        // 42 speaks only the level.
        prefs.edit().putBoolean("img1", true).putBoolean("img2", false).commit();
        assertEquals(Arrays.asList("Your Battery Level is42"), said(() -> battery(42)));
    }
}
