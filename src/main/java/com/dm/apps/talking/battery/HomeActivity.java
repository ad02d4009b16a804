/*
 * Runs the app's home screen. It offers rate, info and start buttons, and the start button
 * requests storage and phone-state permissions before opening AppFunctionsActivity. While ads are
 * not removed, onCreate schedules a daily 10:00 broadcast to MorningReceiver and a daily 18:00
 * broadcast to EveningReceiver. Every onResume runs the same FastSave-driven decision as the
 * battery setting screen, covering both the native ad area and the static rectangle area. Back
 * never finishes the activity here. It goes to the exit screen from MyExitView when ads are on and
 * the device is online, and to the exit dialog otherwise.
 */
package com.dm.apps.talking.battery;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.talking.battery.firebase.EveningReceiver;
import com.dm.apps.talking.battery.firebase.MorningReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends Activity {

    ImageView img_rate, img_info, startapps;
    /**
     * One animation instance is loaded in onCreate and shared by all three buttons.
     */
    Animation push_animation;

    RelativeLayout rel_native_ad, rel_static_ad_layout;
    AdRequest native_ad_request;
    /**
     * Set to this in onCreate and passed to the consent process and the exit dialog.
     */
    Activity home_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        home_activity = this;

        // ---- Exit Ads ----
        MyExitView.init(this);

        // Alarms are scheduled only while ads are on. Each onCreate schedules them again,
        // replacing rather than adding to the earlier alarms.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            // ---- Morning Task ----
            MorningTask();

            // ---- Evening Task ----
            EveningTask();
        }

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        img_rate = findViewById(R.id.img_rate);
        img_info = findViewById(R.id.img_info);
        img_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                // Rating is handed to eu_consent_Class with this activity as context.
                eu_consent_Class.RateApp(HomeActivity.this);
            }
        });
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                Intent aboutIntent = new Intent(HomeActivity.this, InfoActivity.class);
                startActivity(aboutIntent);
            }
        });

        // Start does not open the next screen itself; it goes through the permission request
        // first.
        startapps = findViewById(R.id.startapps);

        startapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                // ---- Permission ----
                PermissionDialog();
            }
        });
    }

    // ---- Function Screen ----
    public void FunctionScreen() {
        Intent intent = new Intent(HomeActivity.this, AppFunctionsActivity.class);
        startActivity(intent);
    }


    // ---- Permission Dialog ----
    private void PermissionDialog() {
        // Dexter asks for all three permissions in one request and reports the outcome to the
        // listener below.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // The function screen opens once the check completes, whatever the report
                        // says, so denied permissions still lead there.
                        FunctionScreen();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list
                            , PermissionToken token) {
                        // The request continues without showing any rationale to the user.
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-running on each resume lets returning from the consent process or regaining a
        // connection change which ad areas show.
        AdMobConsent();
    }

    // ---- Show Admob Consent ----
    private void AdMobConsent() {

        // The checks run in order: REMOVE_ADS, then connectivity, then EEA_USER, then
        // ADS_CONSENT_SET. For example, a non-EEA user who is online loads an ad straight away,
        // with no consent step.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(eu_consent_Class.isOnline(this))
            {
                // Both ad areas are shown again in case an earlier offline pass hid them.
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.VISIBLE);
                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                // The static rectangle area is only shown or hidden here. Nothing in this class
                // loads content into it.
                rel_static_ad_layout.setVisibility(View.VISIBLE);

                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        // ---- Load unified Native Ad ----
                        LoadUnifiedNativeAd();
                    }
                    else
                    {
                        // ---- Do Consent Process ----
                        eu_consent_Class.DoConsentProcess(this, home_activity);
                    }
                }
                else
                {
                    // ---- Load unified Native Ad ----
                    LoadUnifiedNativeAd();
                }
            }
            else
            {
                // ---- Remove Native Ad Layout ----
                rel_native_ad = findViewById(R.id.ad_layout);
                // Offline, both the native ad area and the static rectangle area are hidden.
                rel_native_ad.setVisibility(View.GONE);

                // ---- Remove Rect. Ad Layout ----
                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            // ---- Remove Native Ad Layout ----
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            // ---- Remove Rect. Ad Layout ----
            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }


    // ---- Load Unified Native Ad ----
    private void LoadUnifiedNativeAd()
    {
        // This uses the same ad unit id that onBackPressed passes to the exit screen.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);

        // ----- OnUnifiedNativeAdLoadedListener implementation ----
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout =
                        findViewById(R.id.native_ad_layout);
                // The view is inflated with no parent so each loaded ad gets a fresh view to fill.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Each resume can load another ad, so the frame is cleared first and only the
                // newest ad remains.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // ---- Set Native Video Options ----
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failure is only logged, and the frame keeps its earlier content.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // ---- Apply Non-Personalized Ads if Allowed ----
        Bundle extras = new Bundle();
        // The "npa" extra of "1" asks AdMob for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
        {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder().build();
        }

        // ---- Load Native Ad ----
        adLoader.loadAd(native_ad_request);
    }


    // ---- Populate Unified Native Ad ----
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // ---- Set native ad video lifecycle ----
        VideoController vc = nativeAd.getVideoController();

        // The callback adds nothing beyond the default end-of-video handling.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        // ---- Lookup your views -----
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View ad_body_View = adView.findViewById(R.id.ad_body);
        View ad_ratings_View = adView.findViewById(R.id.ad_stars);
        View ad_price_View = adView.findViewById(R.id.ad_price);
        View ad_store_View = adView.findViewById(R.id.ad_store);
        View ad_advertiser_View = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action_View = adView.findViewById(R.id.ad_call_to_action);

        // ---- Register the view used for each asset ----
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(ad_body_View);
        adView.setStarRatingView(ad_ratings_View);
        adView.setPriceView(ad_price_View);
        adView.setStoreView(ad_store_View);
        adView.setAdvertiserView(ad_advertiser_View);
        adView.setCallToActionView(ad_call_to_action_View);
        // All asset views are registered before texts are filled and before setNativeAd binds the
        // ad.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // ---- Hide Ad Image ----
        ImageView ad_img_view = adView.findViewById(R.id.ad_image);
        // Images go through the registered media view, so the separate image slot stays hidden.
        ad_img_view.setVisibility(View.GONE);

        // ---- Populate Ad listing according to response ----
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) ad_body_View).setText(nativeAd.getBody());
        ((Button) ad_call_to_action_View).setText(nativeAd.getCallToAction());

        // These are set first, so that the checks below decide each optional asset.
        ad_body_View.setVisibility(View.VISIBLE);
        ad_ratings_View.setVisibility(View.VISIBLE);
        ad_advertiser_View.setVisibility(View.VISIBLE);
        ad_store_View.setVisibility(View.GONE);
        ad_price_View.setVisibility(View.GONE);

        if (nativeAd.getIcon() == null) {
            // Only the icon collapses when missing. The price, store, rating and advertiser views
            // turn INVISIBLE and keep their space.
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            ad_price_View.setVisibility(View.INVISIBLE);
        } else {
            ad_price_View.setVisibility(View.VISIBLE);
            ((TextView) ad_price_View).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            ad_store_View.setVisibility(View.INVISIBLE);
        } else {
            ad_store_View.setVisibility(View.VISIBLE);
            ((TextView) ad_store_View).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ad_ratings_View.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_ratings_View).setRating(
                    nativeAd.getStarRating().floatValue());
            ad_ratings_View.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser_View.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser_View).setText(nativeAd.getAdvertiser());
            ad_advertiser_View.setVisibility(View.VISIBLE);
        }

        // ---- Assign native ad object to the native view ----
        adView.setNativeAd(nativeAd);
    }


    @Override
    public void onBackPressed() {
        // The super call is never made, so back leaves only through the exit screen or the exit
        // dialog.
        boolean check_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if(!check_remove_ads)
        {
            if(eu_consent_Class.isOnline(this))
            {
                // ---- Open Exit Screen ----
                MyExitView.OpenExitScreen(check_remove_ads,
                        FastSave.getInstance().getBoolean("EEA_USER"),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET"),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"),
                        eu_consent_Helper.ad_mob_native_ad_id);
            }
            else
            {
                // ---- App Exit Dialog ----
                eu_consent_Class.ExitDialog(this, home_activity);
            }
        }
        else
        {
            // ---- App Exit Dialog ----
            eu_consent_Class.ExitDialog(this, home_activity);
        }
    }


    // ---- Morning Alarm ----
    public void MorningTask() {
        // The alarm time is today at 10:00:00.000 local time, moved to tomorrow if that time has
        // already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        // At 11:30 the target moves to tomorrow at 10:00. At 09:15 it stays today at 10:00, so the
        // first alarm is never set in the past.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, MorningReceiver.class);

        // Evening also uses request code 10000, but its intent targets a different receiver class,
        // so the two PendingIntents stay distinct. FLAG_UPDATE_CURRENT reuses a matching existing
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP follows wall-clock time and can wake the device. Setting an alarm with the
        // same PendingIntent again replaces the earlier one, so repeated onCreate calls leave one
        // daily alarm.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                , AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    // ---- Evening Alarm ----
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        // The target is 18:00 local time. At 17:00 the first alarm fires today, while at 19:00 it
        // moves to tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, EveningReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The alarm repeats every INTERVAL_DAY from the first time and targets EveningReceiver,
        // independent of the morning alarm.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                , AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
