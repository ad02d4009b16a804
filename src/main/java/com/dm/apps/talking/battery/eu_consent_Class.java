/*
 * Static helpers that the screens share: a network check, a store link for rating, the consent
 * dialog, an exit confirmation and a short toast. The consent dialog writes two FastSave flags,
 * ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS, which HomeActivity's ad request depends on. The
 * other helpers keep no state. FastSave must already be set up, which BatteryApplication does at
 * start.
 */
package com.dm.apps.talking.battery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class eu_consent_Class {

    // ---- Network Check ----
    public static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, and a network that exists but is not connected also counts
        // as offline, so both cases return false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // ---- Rate App ----
    public static void RateApp(Activity activity) {
        // The store page is keyed by the running app's package name, com.dm.apps.talking.battery
        // in this build.
        String package_name = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException e) {
            // No store app: open the same page on the web.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    // ---- Consent Process ----
    // The answer is stored here; the calling screen reads it the next time it is shown.
    public static void DoConsentProcess(Activity context, Activity activity) {
        // The dialog cannot be cancelled, so back or a tap outside cannot dismiss it; the user
        // must pick a button, and each button writes both flags.
        new AlertDialog.Builder(context)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreeing records consent for personalised ads, so non_personalized is
                        // false.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton(R.string.consent_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining still marks consent as set, but asks for non-personalised ads;
                        // the ad request then carries npa set to "1".
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * ADS_CONSENT_SET records that an answer was given, and the second flag records which answer
     * it was.
     */
    private static void SaveConsent(boolean non_personalized) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }

    // ---- Exit Dialog ----
    public static void ExitDialog(Activity context, final Activity activity) {
        // Yes finishes the given activity; No has no listener, so the dialog just closes and the
        // screen stays open.
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.exit_no, null)
                .show();
    }

    // ---- Success Toast ----
    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
