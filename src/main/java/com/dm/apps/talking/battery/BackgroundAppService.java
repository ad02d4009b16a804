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
     * lowvalue and highvalue are percentage thresholds from "agee1" and "agee". Both default to 1.
     */
    int level, lowvalue, highvalue;

    boolean levelEnabled,lowBatteryEnabled,fullChargeEnabled,highBatteryEnabled;

    SharedPreferences prefs;

    private void speakOut() {

        String levelString = Integer.toString(level);

        // QUEUE_FLUSH drops anything still queued or playing. When several announcements are
        // spoken in a row, only the last one is heard in full.
        tts.speak("Your Battery Level is"+levelString, TextToSpeech.QUEUE_FLUSH, null);

    }

    private void speakOutFull() {

        String levelString = Integer.toString(level);
        // Spoken only at exactly 100; 99 stays silent.
        if (level == 100)
            tts.speak("Fully Chargered Please remove charger"+levelString, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void speakOutlow() {

        String levelString = Integer.toString(level);
        // With the default lowvalue of 1, this fires only at levels 1 and 0.
        if (level <= lowvalue)
            tts.speak("Your Battery is " + levelString + "  Very Low Pleace Conncet to Charger", TextToSpeech.QUEUE_FLUSH, null);

    }

    private void speakhigh() {
        String levelString = Integer.toString(level);
        // With the default highvalue of 1, every level from 1 to 100 meets this condition.
        if (level >= highvalue) {
            tts.speak("Your Battery is " + levelString + " please remove charger", TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // A broadcast without "level" reads as 0. The thresholds are re-read on each
            // broadcast, so changed settings apply without restarting the service.
            level = intent.getIntExtra("level", 0);
            lowvalue = prefs.getInt("agee1", 1);
            highvalue = prefs.getInt("agee", 1);

                speakOut();
                speakOutFull();
                speakOutlow();
                speakhigh();

        }


    };

    @Override
    public void onCreate() {
        tts = new TextToSpeech(this, this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        levelEnabled  = prefs.getBoolean("img1", true);
        lowBatteryEnabled  = prefs.getBoolean("img2", true);
        fullChargeEnabled  = prefs.getBoolean("img3", true);
        highBatteryEnabled = prefs.getBoolean("img6", true);
        lowvalue = prefs.getInt("agee1", 1);
        highvalue = prefs.getInt("agee",1);

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state to
        // the receiver at once.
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

        stopService(new Intent(getApplicationContext(), BackgroundAppService.class));
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Only US English is requested. If it is missing or unsupported, the error is logged
            // and nothing is spoken at startup.
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {

                    speakOut();

            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Three flags are re-read on each start, but levelEnabled is read only in onCreate. The
     * full-charge check runs only when the low-battery flag is off. START_STICKY has the system
     * recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        highBatteryEnabled = prefs.getBoolean("img6", true);
        lowBatteryEnabled = prefs.getBoolean("img2", true);
        fullChargeEnabled = prefs.getBoolean("img3", true);

        if(levelEnabled){
            speakOut();
        }
        if(lowBatteryEnabled){
            speakOutlow();
        }else if(fullChargeEnabled){
            speakOutFull();
        }
        if(highBatteryEnabled){
            speakhigh();
        }
        return START_STICKY;

    }


}
