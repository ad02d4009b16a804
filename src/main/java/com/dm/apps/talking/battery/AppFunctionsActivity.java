/*
 * Shows four announcement switches and a cache-clean entry. Each switch is saved to default shared
 * preferences under "img1", "img2", "img3" or "img6", and the screen then starts or may stop
 * BackgroundAppService, which reads the same keys to decide what to speak. Turning on the low or
 * high battery switch, tapping the cache entry or pressing back first records where to go in
 * action_name. ShowInterstitialAd then either shows a loaded ad, whose closing calls NextScreen,
 * or calls NextScreen at once, so action_name must be set before ShowInterstitialAd runs. Banner
 * and interstitial ads are set up on each resume through AdMobConsent.
 */
package com.dm.apps.talking.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zcw.togglebutton.ToggleButton;

@SuppressLint("NewApi")
public class AppFunctionsActivity extends Activity {

    /**
     * Interstitial state used by ShowInterstitialAd; ad_mob_interstitial stays null until LoadAd
     * has run, and each LoadAd replaces it and both requests.
     */
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest,interstitial_adRequest;

    ToggleButton levelToggle,lowBatteryToggle,fullChargeToggle,highBatteryToggle;
    RelativeLayout cacheCleanLayout, rel_ad_layout;

    Boolean savedLevelToggle,savedLowBatteryToggle, savedFullChargeToggle, savedHighBatteryToggle;
    /**
     * Holds the resumed screen between onResume and onDestroy; AdMobConsent passes it to the
     * consent process.
     */
    public static Activity function_activity;

    /**
     * Destination read by NextScreen after an ad closes or is skipped; it starts as back and is
     * set to one of the four constants below.
     */
    String action_name = "back";
    String BACK = "back";
    String CLEAR_CACHE = "clear_cache";
    String LOW_BATTERY = "low_battery";
    String HIGH_BATTERY = "high_battery";

    SharedPreferences prefs;
    ProgressBar progressBar;
    public byte[] image;
    Button more,rate;
    int progressStatus = 0;
    Handler handler = new Handler();
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_functions);

        // A key that has never been written reads as false here, as in the service.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        savedLevelToggle  = prefs.getBoolean("img1", false);
        savedLowBatteryToggle  = prefs.getBoolean("img2", false);
        savedFullChargeToggle  = prefs.getBoolean("img3", false);
        savedHighBatteryToggle = prefs.getBoolean("img6", false);

        levelToggle = findViewById(R.id.toggle1);
        // The stored state is applied before the listener is attached, so restoring it here does
        // not run the listener.
        levelToggle.toggle(savedLevelToggle);
        levelToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {

                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    // Committed synchronously before the service starts, because onStartCommand
                    // re-reads "img1" and speaks the level when it is true.
                    localEditor.putBoolean("img1", true);
                    localEditor.commit();
                    BackgroundServiceStart();
                } else {
                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img1", false);
                    localEditor.commit();
                    // All four toggles share one service, which stops only once all of them are off.
                    BackgroundServiceStop();
                }
            }
        });

        lowBatteryToggle = findViewById(R.id.toggle2);
        lowBatteryToggle.toggle(savedLowBatteryToggle);
        lowBatteryToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {

                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img2", true);
                    localEditor.commit();
                    BackgroundServiceStart();
                    // Set before the ad step so that NextScreen, run when the ad closes or at once
                    // if none is loaded, opens the low battery threshold screen.
                    action_name = LOW_BATTERY;

                    // With ads removed, the threshold screen opens directly and the interstitial
                    // is never touched.
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                        ShowInterstitialAd();

                    } else {

                        LowBatterySettingScreen();

                    }
                } else {

                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img2", false);
                    localEditor.commit();
                    BackgroundServiceStop();
                }
            }
        });

        fullChargeToggle = findViewById(R.id.toggle4);
        fullChargeToggle.toggle(savedFullChargeToggle);
        fullChargeToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img3", true);
                    localEditor.commit();
                    BackgroundServiceStart();
                }
                else {
                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img3", false);
                    localEditor.commit();
                    BackgroundServiceStop();
                }
            }
        });

        highBatteryToggle = findViewById(R.id.toggle3);
        highBatteryToggle.toggle(savedHighBatteryToggle);
        highBatteryToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img6", true);
                    localEditor.commit();
                    BackgroundServiceStart();
                    // Same path as the low battery switch, ending at the high battery threshold
                    // screen.
                    action_name = HIGH_BATTERY;

                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                        ShowInterstitialAd();

                    } else {

                        HighBatterySettingScreen();

                    }
                }
                else {
                    SharedPreferences.Editor localEditor;
                    localEditor = prefs.edit();
                    localEditor.putBoolean("img6", false);
                    localEditor.commit();
                    BackgroundServiceStop();
                }
            }
        });

        cacheCleanLayout = findViewById(R.id.cache);
        cacheCleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cache cleaning goes through the same ad-then-NextScreen path as the threshold
                // screens.
                action_name = CLEAR_CACHE;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                    ShowInterstitialAd();

                } else {

                    CacheClearScreen();

                }
            }
        });
    }

    /**
     * Stops the single BackgroundAppService instance shared by every toggle, once every toggle is
     * off. While one is on, the service keeps running and reads the switches on each broadcast.
     */
    protected void BackgroundServiceStop() {
        // The switch just turned off was already committed as false, so this sees the final state;
        // for example, with "img3" still true, turning the level switch off leaves the service
        // running.
        if (!prefs.getBoolean("img1", false) && !prefs.getBoolean("img2", false)
                && !prefs.getBoolean("img3", false) && !prefs.getBoolean("img6", false)) {
            stopService(new Intent(AppFunctionsActivity.this, BackgroundAppService.class));
        }
    }

    protected void BackgroundServiceStart() {
        // Starting a service that is already running creates no second instance; it delivers
        // another onStartCommand, where the switches are re-read and the enabled announcements
        // spoken.
        startService(new Intent(AppFunctionsActivity.this, BackgroundAppService.class));
    }

    @Override
    public void onResume() {
        // Any exception thrown inside this block, including from the ad and consent setup, is
        // caught and discarded.
        try {

            super.onResume();
            // Stored before AdMobConsent runs because the consent branch passes this field on.
            function_activity = this;

            AdMobConsent();

        } catch (Exception e) {

            e.toString();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen, which onResume stored in the static field.
        function_activity = null;
    }

    private void AdMobConsent() {

        // Ads removed or no connection hides the ad area; an EEA user without stored consent goes
        // to the consent process instead of loading; every other case calls LoadAd.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(this)) {

                // Shown again in case an earlier offline pass hid it.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.VISIBLE);

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        LoadAd();

                    } else {

                        eu_consent_Class.DoConsentProcess(this, function_activity);

                    }
                } else {

                    LoadAd();

                }
            } else {

                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);

        }
    }

    private void LoadAd() {

        try {

            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads; it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is true, to both requests alike.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();

            }

            ad_mob_banner_view  = findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is built on each pass through LoadAd, replacing the earlier one,
            // with its unit id taken from eu_consent_Helper.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // Only onAdClosed acts, continuing to the pending destination; a failed load leaves
            // isLoaded false, so ShowInterstitialAd goes straight to NextScreen.
            ad_mob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    NextScreen();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        action_name = BACK;

        // With ads removed the screen finishes directly; otherwise it finishes after the ad
        // closes, or at once if no ad is loaded.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            ShowInterstitialAd();

        } else {

            BackScreen();

        }
    }

    private void ShowInterstitialAd() {
        // Without a ready ad the pending action runs immediately rather than waiting for
        // onAdClosed.
        if(ad_mob_interstitial!=null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            }
            else{
                NextScreen();
            }
        }
        else{
            NextScreen();
        }
    }

    private void NextScreen() {

        // Compared case-insensitively with the constants; a value matching none of them does
        // nothing.
        if (action_name.equalsIgnoreCase(BACK)) {

            BackScreen();

        } else if (action_name.equalsIgnoreCase(CLEAR_CACHE)) {

            CacheClearScreen();

        } else if (action_name.equalsIgnoreCase(LOW_BATTERY)) {

            LowBatterySettingScreen();

        } else if (action_name.equalsIgnoreCase(HIGH_BATTERY)) {

            HighBatterySettingScreen();

        }
    }

    private void BackScreen() {

        finish();

    }

    protected void CacheClearScreen() {
        Intent i = new Intent(AppFunctionsActivity.this, CacheCleanerActivity.class);
        startActivity(i);
    }

    protected void LowBatterySettingScreen() {
        Intent i = new Intent(AppFunctionsActivity.this, LowCustomBatterySetting.class);
        startActivity(i);
    }

    protected void HighBatterySettingScreen() {
        Intent i = new Intent(AppFunctionsActivity.this, HighCustomBatterySetting.class);
        startActivity(i);
    }
}
