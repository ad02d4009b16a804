/*
 * Robolectric tests for the launcher screen and the reminders it schedules. Each test opens
 * HomeActivity through the manifest's launch intent. It then checks the buttons, the native ad and
 * its consent request, the back dialogs, and the permission flow into the functions screen. It
 * also checks the two daily alarms and the notifications their receivers post. Ad behaviour is
 * switched by the REMOVE_ADS and EEA_USER FastSave flags and by removing the network with
 * goOffline, which AppFunctionsActivityTest also uses.
 */
package com.dm.apps.talking.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.talking.battery.firebase.EveningReceiver;
import com.dm.apps.talking.battery.firebase.MorningReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears the active network, so eu_consent_Class.isOnline returns false for the rest of the
     * test.
     */
    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Opens the screen that the manifest launches, as the launcher would. */
    private ActivityController<HomeActivity> launch() {
        // Resolves the launcher intent, so the test fails unless the manifest points at
        // HomeActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Idles after setup so that work posted during create, such as the consent dialog or the
        // ad load, has run.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static void click(AlertDialog dialog, int which) {
        // Idles after the click so that whatever the button's listener posted has run before the
        // caller checks state.
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeShowsButtonsAndFillsNativeAdByItsRules() {
        HomeActivity home = launch().get();

        for (int id : new int[]{R.id.img_rate, R.id.img_info, R.id.startapps}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        FrameLayout ad = home.findViewById(R.id.native_ad_layout);
        // With ads on and a network, one ad view is inflated into the frame.
        assertEquals(1, ad.getChildCount());
        assertEquals("Placeholder ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        // Icon and image are hidden with GONE and price and store with INVISIBLE, while stars and
        // advertiser stay visible.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_image).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_store).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_advertiser).getVisibility());
        // The static ad area is also shown when ads are on.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        HomeActivity home = launch().get();
        home.findViewById(R.id.img_rate).performClick();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name.
        assertEquals(Uri.parse("market://details?id=com.dm.apps.talking.battery"), store.getData());
    }

    @Test
    public void infoOpensInfoScreenWithNameAndVersion() {
        HomeActivity home = launch().get();
        home.findViewById(R.id.img_info).performClick();

        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        // The version line comes from the package's versionName.
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.info_version)).getText().toString());
        assertTrue(shadowOf(screen.getWindow().getDecorView()).innerText().contains("Talking Battery"));
    }

    @Test
    public void startAsksThePermissionsThenOpensFunctionsEvenWhenDenied() {
        HomeActivity home = launch().get();
        home.findViewById(R.id.startapps).performClick();
        // Idles so the permission library's request has started its own activity.
        ShadowLooper.idleMainLooper();

        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Compared as sets, so the order of the three permissions does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)),
                new HashSet<>(Arrays.asList(asked)));
        // The system's permission dialog is up; the functions screen waits for its answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing else is queued yet, so the functions screen does not open before the answer.
        assertNull(shadowOf(app).getNextStartedActivity());

        int denied = PackageManager.PERMISSION_DENIED;
        // All three permissions are denied, with the same request code the library used.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                asked, new int[]{denied, denied, denied});
        ShadowLooper.idleMainLooper();

        Intent functions = shadowOf(app).getNextStartedActivity();
        // Denial does not block the flow: the functions screen opens anyway.
        assertEquals(AppFunctionsActivity.class.getName(), functions.getComponent().getClassName());
    }

    @Test
    public void adsOffHideBothAdAreas() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity removed = launch().get();
        // With ads removed both ad areas are gone.
        assertEquals(View.GONE, removed.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, removed.findViewById(R.id.rel_staticad).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // With ads wanted but no network, both areas are gone and no native ad view is inflated.
        goOffline();
        HomeActivity offline = launch().get();
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.rel_staticad).getVisibility());
        assertEquals(0, ((FrameLayout) offline.findViewById(R.id.native_ad_layout)).getChildCount());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserIsAskedForConsentAndDeclineLoadsNonPersonalizedAds() {
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER"));
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();

        // No ad request is built while the consent question is open.
        assertNull(home.native_ad_request);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        click(consent, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // Pausing and resuming makes the screen check the now-answered consent and load the ad.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // Declining adds npa set to "1" to the AdMob network extras.
        assertEquals("1", home.native_ad_request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(1, ((FrameLayout) home.findViewById(R.id.native_ad_layout)).getChildCount());
    }

    @Test
    public void consentGivenLoadsPlainRequest() {
        // Set by hand, since the default test locale is not in the EEA list.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        HomeActivity home = launch().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        home = launch().get();
        // Given consent, the request carries no AdMob extras, so personalised ads are requested.
        assertNull(home.native_ad_request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void backShowsExitScreenOnlineAndExitDialogOtherwise() {
        HomeActivity online = launch().get();
        // Online with ads on, back shows a dialog whose message is "Exit the app?". No keeps the
        // screen open and Yes finishes it.
        online.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the app?", shadowOf(exit).getMessage().toString());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(online.isFinishing());
        online.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(online.isFinishing());

        goOffline();
        HomeActivity offline = launch().get();
        offline.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Offline, the dialog carries the exit_message string, and Yes finishes the screen.
        assertEquals(app.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());

        // REMOVE_ADS is set while the network is still off; the exit_message dialog appears, and
        // No keeps the screen open.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity removed = launch().get();
        removed.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(removed.isFinishing());
    }

    @Test
    public void createSetsTheTwoDailyRemindersUnlessAdsAreRemoved() {
        launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Exactly two alarms are set, one per receiver.
        assertEquals(2, scheduled.size());
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            long next = alarm.getTriggerAtMs() - now; // an hour more where daylight saving time ends
            // For example, at 11:30 the evening alarm is 6.5 hours away today and the morning one
            // 22.5 hours away tomorrow, both inside the bound.
            assertTrue(next > 0 && next <= AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // The MorningReceiver alarm fires at 10 and the other at 18.
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 10 : 18, at.get(Calendar.HOUR_OF_DAY));
            // All three parts are non-negative, so a zero sum means the alarm is exactly on the
            // hour.
            assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND) + at.get(Calendar.MILLISECOND));
        }
        // The PendingIntents are distinct, so setting one alarm does not replace the other.
        assertFalse(scheduled.get(0).operation.equals(scheduled.get(1).operation));

        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Cancelled so the relaunch below starts with no scheduled alarms.
            alarms.cancel(alarm.operation);
        }
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        launch();
        // With ads removed no reminders are scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachReminderPostsANotificationThatOpensHome() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Called directly with the app context, without going through the alarm.
        new MorningReceiver().onReceive(app, new Intent(app, MorningReceiver.class));
        new EveningReceiver().onReceive(app, new Intent(app, EveningReceiver.class));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The ids differ, 1 and 2, so the evening notification does not replace the morning one.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertNotNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Each tap intent opens HomeActivity.
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        }
    }
}
