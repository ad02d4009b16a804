/*
 * Lets the user edit a saved high-battery threshold, shown on open with a default of 80, and store
 * it in the default SharedPreferences under "agee". The alternative button stops
 * BackgroundAppService instead. Both buttons close the screen. Each time the screen resumes,
 * FastSave flags and connectivity decide one of three outcomes: hide the ad area, hand off to the
 * consent process, or load one native ad. That ad is inflated into the layout and filled by
 * PopulateUnifiedNativeAdView.
 */
package com.dm.apps.talking.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class HighCustomBatterySetting extends Activity {

    SharedPreferences prefs;
    ImageView ok1, cancel1;
    /**
     * Holds 0 in a fresh process until OK has parsed a number at least once.
     */
    static int highThreshold;
    /**
     * The value shown when the screen opens, taken from "agee" in onCreate.
     */
    int highlastvalue;
    EditText input;

    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    /**
     * Set to this in onCreate and passed to the consent process as the activity to work on.
     */
    Activity high_battery_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_level);

        high_battery_activity = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // 80 is used only when "agee" has never been written, for example on a first install.
        highlastvalue = prefs.getInt("agee", 80);

        input = findViewById(R.id.userInput);
        ok1 = findViewById(R.id.ok);
        // String concatenation turns the int into field text, so 80 shows as "80".
        input.setText("" + highlastvalue);

        cancel1 = findViewById(R.id.cancel);

        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // highThreshold is static, so the last saved threshold stays readable through the
                // class after this screen closes. The same number is stored under the "agee" key
                // that onCreate reads back.
                try {
                    // Any int the parser accepts is stored unchanged: "85" gives 85, and "-5"
                    // gives -5.
                    highThreshold = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    // A field that holds no number stores nothing and keeps the screen open.
                    input.setError("Enter a number");
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("agee", highThreshold);
                // commit writes synchronously, so the value is on disk before the screen closes
                // and the next onCreate reads it.
                editor.commit();
                onBackPressed();
            }
        });

        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the service and leaves without storing whatever is typed in the
                // field.
                Intent serviceIntent = new Intent(HighCustomBatterySetting.this, BackgroundAppService.class);
                stopService(serviceIntent);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the ad decision on every resume lets a change in flags or connectivity made
        // while away take effect on return.
        AdMobConsent();
    }

    // ---- Show Admob Consent ----
    private void AdMobConsent() {

        // The checks run in order: REMOVE_ADS, then connectivity, then EEA_USER, then
        // ADS_CONSENT_SET. For example, an online EEA user without ADS_CONSENT_SET goes to the
        // consent process, and no ad loads on that pass.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(eu_consent_Class.isOnline(this))
            {
                // Shown again in case an earlier offline pass hid it.
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.VISIBLE);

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
                        eu_consent_Class.DoConsentProcess(this, high_battery_activity);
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
                // ---- Remove Ad Layout ----
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        }
        else
        {
            // ---- Remove Ad Layout ----
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    // ---- Load Unified Native Ad ----
    private void LoadUnifiedNativeAd()
    {
        // The ad unit id comes from eu_consent_Helper, the same one HomeActivity uses.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);

        // ----- OnUnifiedNativeAdLoadedListener implementation ----
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout =
                        findViewById(R.id.native_ad_layout);
                // The view is inflated with no parent so each loaded ad gets its own fresh view
                // before it is placed in the frame.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Resuming several times can load several ads. Clearing first makes the newest one
                // replace the old one rather than stack under it.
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

        // A failure is only logged, so the frame keeps whatever it held before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // ---- Apply Non-Personalized Ads if Allowed ----
        Bundle extras = new Bundle();
        // The "npa" extra of "1" asks AdMob for non-personalized ads. The bundle is attached only
        // when SHOW_NON_PERSONALIZE_ADS is set.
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
        // Every asset view is registered before the texts are filled and before setNativeAd binds
        // the ad to this view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // ---- Hide Ad Image ----
        ImageView ad_img_view = adView.findViewById(R.id.ad_image);
        // Images go through the media view registered above, so the separate image slot stays
        // hidden.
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
            // A missing icon is GONE and gives up its space. The other optional assets below
            // become INVISIBLE and keep their space.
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
        // super.onBackPressed finishes the activity by default, and BackScreen then calls finish
        // as well. OK and Cancel both leave through here.
        super.onBackPressed();
        BackScreen();
    }

    protected void BackScreen() {
        finish();
    }
}
