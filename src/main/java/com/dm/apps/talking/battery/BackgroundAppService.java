/*
 * Speaks battery announcements with TextToSpeech in US English, driven by the battery-changed
 * broadcasts its receiver gets from onCreate until onDestroy. On each broadcast it reloads the
 * level, the two thresholds and the four switches, then speaks every announcement whose switch is
 * on and whose condition holds. onStartCommand and a successful onInit also speak. Every call uses
 * QUEUE_FLUSH, so a later announcement cuts off the one before it and, with several switches on,
 * the last one spoken in a pass is heard in full.
 */
package com.dm.apps.talking.battery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

@SuppressLint("NewApi")
public class BackgroundAppService extends Service implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    /**
     * lowvalue and highvalue are percentage thresholds from "agee1" and "agee". Until one is saved
     * they default to 20 and 80, the values that the threshold screens show.
     */
    int level, lowvalue, highvalue;

    boolean levelEnabled,lowBatteryEnabled,fullChargeEnabled,highBatteryEnabled;

    SharedPreferences prefs;

    private void speakOut() {

        // Unlike the three methods below, this one has no level condition and speaks on every
        // call.
        tts.speak("Your Battery Level is"+level, TextToSpeech.QUEUE_FLUSH, null);

    }

    private void speakOutFull() {

        // Speaks only at exactly 100; at 99 it stays silent.
        if (level == 100)
            tts.speak("Fully Chargered Please remove charger"+level, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void speakOutlow() {

        // Inclusive: with the default 20, level 20 speaks and 21 does not.
        if (level <= lowvalue)
            tts.speak("Your Battery is " + level + "  Very Low Pleace Conncet to Charger", TextToSpeech.QUEUE_FLUSH, null);

    }

    private void speakhigh() {
        // Inclusive: with the default 80, every broadcast at 80 or above repeats this
        // announcement.
        if (level >= highvalue) {
            tts.speak("Your Battery is " + level + " please remove charger", TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without "level" reads as 0. The switches and thresholds are re-read on
            // each broadcast, so changed settings apply without restarting the service.
            level = intent.getIntExtra("level", 0);
            lowvalue = prefs.getInt("agee1", 20);
            highvalue = prefs.getInt("agee", 80);
            levelEnabled = prefs.getBoolean("img1", false);
            lowBatteryEnabled = prefs.getBoolean("img2", false);
            fullChargeEnabled = prefs.getBoolean("img3", false);
            highBatteryEnabled = prefs.getBoolean("img6", false);

                if (levelEnabled) speakOut();
                if (fullChargeEnabled) speakOutFull();
                if (lowBatteryEnabled) speakOutlow();
                if (highBatteryEnabled) speakhigh();

        }


    };

    @Override
    public void onCreate() {
        tts = new TextToSpeech(this, this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A switch that was never written is off, as the functions screen shows it.
        levelEnabled  = prefs.getBoolean("img1", false);
        lowBatteryEnabled  = prefs.getBoolean("img2", false);
        fullChargeEnabled  = prefs.getBoolean("img3", false);
        highBatteryEnabled = prefs.getBoolean("img6", false);
        lowvalue = prefs.getInt("agee1", 20);
        highvalue = prefs.getInt("agee",80);

        // Battery-changed is a sticky broadcast, so registering delivers the current state and
        // onReceive runs right away.
        registerReceiver(batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Unregistered so broadcasts stop reaching the destroyed service.
        unregisterReceiver(batteryInfoReceiver);

        stopService(new Intent(getApplicationContext(), BackgroundAppService.class));
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // If US English data is missing or unsupported, only the error is logged and this
            // first announcement is skipped.
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {

                    // The first level announcement waits for the engine; level is whatever the
                    // latest broadcast set, or 0 if none has arrived.
                    if (levelEnabled) speakOut();

            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null means no client can bind.
        return null;
    }

    /**
     * The four flags are re-read on each start. START_STICKY has the system recreate the service
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the switches are re-read here; the thresholds keep their values from onCreate or
        // the latest broadcast.
        levelEnabled = prefs.getBoolean("img1", false);
        highBatteryEnabled = prefs.getBoolean("img6", false);
        lowBatteryEnabled = prefs.getBoolean("img2", false);
        fullChargeEnabled = prefs.getBoolean("img3", false);

        if(levelEnabled){
            speakOut();
        }
        if(lowBatteryEnabled){
            speakOutlow();
        }
        if(fullChargeEnabled){
            speakOutFull();
        }
        if(highBatteryEnabled){
            speakhigh();
        }
        return START_STICKY;

    }


}
