/*
 * Shows a timed progress run. A background thread counts progressStatus from 1 to 100 with a 100
 * ms pause per step and posts each value through handler to the main thread, which updates the
 * bar, the percentage and the status text. At step 50 it shows the size of the running task list
 * from ActivityManager; at 100 it shows a success toast and a done button that finishes the
 * screen. onDestroy sets destroyed so the thread stops early. onResume sets up a banner ad under
 * the same stored ad and consent flags as the functions screen.
 */
package com.dm.apps.talking.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

@SuppressLint("NewApi")
public class CacheCleanerActivity extends Activity {

    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * Holds the resumed screen between onResume and onDestroy; the consent process receives it.
     */
    public static Activity clear_cache_activity;

    List<ActivityManager.RunningTaskInfo> runningTasks;
    ActivityManager activityManager;
    ProgressBar cleanProgressBar;
    int progressStatus = 0;
    /**
     * Created on the main thread, so runnables posted to it run there and may update views.
     */
    private Handler handler = new Handler();
    TextView progress_text;
    TextView change_text;
   int loopIndex;
   ImageView img_btn_done;
    /**
     * volatile so the counting thread sees the flag that onDestroy sets on the main thread.
     */
    volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_cleaner);

        cleanProgressBar = findViewById(R.id.progressBar);
        change_text = findViewById(R.id.change_text);
        progress_text = findViewById(R.id.Progress_text);
        // Starts from zero each time the activity is created, so each new screen's thread counts
        // the full 100 steps.
        progressStatus = 0;

        img_btn_done = findViewById(R.id.img_btn_done);
        // Hidden until step 100 makes it visible.
        img_btn_done.setVisibility(View.GONE);
        img_btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        new Thread(new Runnable() {
            @Override
            public void run() {


                // One hundred steps of about 100 ms each, so a full run takes roughly ten seconds
                // unless the screen is destroyed first.
                while (progressStatus < 100 && !destroyed) {
                    progressStatus = progressStatus + 1;
                    // The posted runnable reads this step's value, which hides the field, so a run
                    // that comes late neither skips a step nor repeats the last one.
                    final int progressStatus = CacheCleanerActivity.this.progressStatus;

                    // Update the progress bar and display the current value in text view
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            cleanProgressBar.setProgress(progressStatus);
                            if (progressStatus <= 100) {
                                progress_text.setText(progressStatus + " %");
                            }

                            // Each status message is tied to one exact step, so the text changes
                            // only at steps 1, 15, 50, 75 and 100.
                            if (progressStatus == 1) {
                                change_text.setText("Loading....");
                            }

                            if (progressStatus == 15) {
                                change_text.setText("Gathering All Applications...");

                            }
                            if (progressStatus == 50) {
                                activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                // The count is the size of the list getRunningTasks returns; since
                                // Android 5.0 that list is limited mostly to the caller's own
                                // tasks, so the number shown can be small.
                                runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
                                change_text.setText("Total running Apps : " + runningTasks.size());
                            }
                            if (progressStatus == 75) {
                                change_text.setText("Clear All running applications....");
                            }
                            if (progressStatus == 100) {

                                change_text.setText("Successfully Completed ");
                               eu_consent_Class.ShowSuccessToast(CacheCleanerActivity.this,"Cache clear successfully!");
                               img_btn_done.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    try {
                        // The sleep sets the pace; an interrupt is only printed and counting goes
                        // on.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        try {

            super.onResume();
            // Stored before AdMobConsent, whose consent branch passes this field on.
            clear_cache_activity = this;

            AdMobConsent();

        } catch (Exception e) {

            e.toString();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the counting thread and lets go of this screen, which onResume stored in the static
        // field.
        destroyed = true;
        clear_cache_activity = null;
    }

    private void AdMobConsent() {

        // Same rules as the functions screen: ads removed or offline hides the ad area, an EEA
        // user without consent goes to the consent process, otherwise the banner loads.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(this)) {

                // Shown again in case an earlier offline pass hid it.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.VISIBLE);

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        LoadAd();

                    } else {

                        eu_consent_Class.DoConsentProcess(this, clear_cache_activity);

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
            // The "npa" extra set to "1" asks AdMob for a non-personalized banner and is attached
            // only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {

                banner_adRequest = new AdRequest.Builder().build();

            }

            ad_mob_banner_view = findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BackScreen();

    }

    private void BackScreen() {

        finish();

    }
}
