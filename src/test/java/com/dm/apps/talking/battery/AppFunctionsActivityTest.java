/*
 * Robolectric tests for the functions screen and the screens it opens. They click the four
 * toggles, the cache row and back. Then they check what landed in the default shared preferences
 * and FastSave, which activities and services were started or stopped, and whether the
 * interstitial was used up. Robolectric gives each test a fresh application, so stored preferences
 * start empty.
 */
package com.dm.apps.talking.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppFunctionsActivityTest {

    /**
     * The application, its shadow and its default preferences are the objects the activities under
     * test use. Writes made by a screen are visible here, and the shadow records every service
     * started or stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication host = shadowOf(app);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup() runs create, start, resume and visible, so click listeners and stored state are in
     * place when this returns.
     */
    private AppFunctionsActivity open() {
        return Robolectric.buildActivity(AppFunctionsActivity.class).setup().get();
    }

    /**
     * Checks only the target class, not the action or extras.
     */
    private void assertService(Intent intent) {
        assertEquals(BackgroundAppService.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Pops the next started activity from the shadow's queue, so each call uses up one intent.
     */
    private Intent nextScreen(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void togglesStoreTheirSwitchAndDriveTheService() {
        // With ads removed the screen creates no interstitial, as
        // backPassesTheInterstitialUnlessAdsAreRemoved shows, so the clicks below act at once.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        AppFunctionsActivity screen = open();
        int[] toggles = {R.id.toggle1, R.id.toggle2, R.id.toggle3, R.id.toggle4};
        // Keys pair with toggles by position: toggle3 stores img6 and toggle4 stores img3.
        String[] keys = {"img1", "img2", "img6", "img3"};
        for (int i = 0; i < toggles.length; i++) {
            // The first click turns the switch on and starts the service; the second turns it off
            // and stops the service, since no other switch is on.
            screen.findViewById(toggles[i]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
            assertService(host.getNextStartedService());

            screen.findViewById(toggles[i]).performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
            assertService(host.getNextStoppedService());
        }

        // The stored img2 and img3 map to toggle2 and toggle4, which gives OFF ON OFF ON.
        prefs.edit().putBoolean("img2", true).putBoolean("img3", true).commit();
        AppFunctionsActivity reopened = open();
        String[] shown = new String[4];
        for (int i = 0; i < toggles.length; i++) {
            shown[i] = ((TextView) reopened.findViewById(toggles[i])).getText().toString();
        }
        assertEquals("OFF ON OFF ON", String.join(" ", shown));
        // Drawing the stored state on open neither starts nor stops the service.
        assertNull(host.getNextStartedService());
        assertNull(host.getNextStoppedService());

        // toggle4 turns off img3 while img2 is still on, so the service keeps running; turning off
        // toggle2 next leaves nothing on and stops it.
        reopened.findViewById(R.id.toggle4).performClick();
        assertNull("the low battery alert is still on", host.getNextStoppedService());
        reopened.findViewById(R.id.toggle2).performClick();
        assertService(host.getNextStoppedService());
    }

    /** Switching the toggle on passes the interstitial, opens the screen, which stores OK's number. */
    private void checkThresholdScreen(int toggle, Class<? extends Activity> screenClass, String key, String shownFirst) {
        AppFunctionsActivity functions = open();
        // The interstitial is loaded during setup. After the click it is no longer loaded, which
        // is how the test sees that it was shown.
        assertTrue(functions.ad_mob_interstitial.isLoaded());
        functions.findViewById(toggle).performClick();
        assertFalse("the interstitial was shown", functions.ad_mob_interstitial.isLoaded());
        Intent intent = nextScreen(functions, screenClass);

        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        EditText input = screen.findViewById(R.id.userInput);
        assertEquals(shownFirst, input.getText().toString());
        // An empty field fails to parse, so the screen stays open and the key is still absent from
        // the fresh preferences.
        input.setText("");
        screen.findViewById(R.id.ok).performClick();
        assertFalse(screen.isFinishing());
        assertFalse(prefs.contains(key));
        input.setText("42");
        screen.findViewById(R.id.ok).performClick();
        // A parsed 42 is stored as an int, and the screen finishes.
        assertEquals(42, prefs.getInt(key, 0));
        assertTrue(screen.isFinishing());

        // A new instance built from the same intent reads back the stored 42 instead of the
        // default.
        screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        assertEquals("42", ((EditText) screen.findViewById(R.id.userInput)).getText().toString());
        // Cancel stops the service and closes without changing the stored value.
        screen.findViewById(R.id.cancel).performClick();
        assertService(host.getNextStoppedService());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lowBatteryToggleOpensLowThresholdScreen() {
        // The low screen uses key agee1 and shows 20 before anything is stored.
        checkThresholdScreen(R.id.toggle2, LowCustomBatterySetting.class, "agee1", "20");
    }

    @Test
    public void highBatteryToggleOpensHighThresholdScreen() {
        // The high screen uses key agee and shows 80 before anything is stored.
        checkThresholdScreen(R.id.toggle3, HighCustomBatterySetting.class, "agee", "80");
    }

    @Test
    public void cacheRowOpensCleanerThatCountsToDone() throws InterruptedException {
        AppFunctionsActivity functions = open();
        functions.findViewById(R.id.cache).performClick();
        Intent intent = nextScreen(functions, CacheCleanerActivity.class);

        CacheCleanerActivity cleaner = Robolectric.buildActivity(CacheCleanerActivity.class, intent).setup().get();
        View done = cleaner.findViewById(R.id.img_btn_done);
        TextView status = cleaner.findViewById(R.id.change_text);
        List<String> said = new ArrayList<>();
        // Polls up to 3000 times, 5 ms apart, idling the main looper so posted updates run; each
        // distinct status text is recorded once, in order.
        for (int wait = 0; done.getVisibility() != View.VISIBLE && wait < 3000; wait++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            if (said.isEmpty() || !said.get(said.size() - 1).equals(status.getText().toString())) {
                said.add(status.getText().toString());
            }
        }
        // The recorded list is the failure message, so a failed check shows every status the
        // cleaner went through.
        assertTrue(said.toString(), said.contains("Total running Apps : 0"));
        assertEquals("100 %", ((TextView) cleaner.findViewById(R.id.Progress_text)).getText().toString());
        assertEquals("Cache clear successfully!", ShadowToast.getTextOfLatestToast());
        done.performClick();
        assertTrue(cleaner.isFinishing());
    }

    @Test
    public void backPassesTheInterstitialUnlessAdsAreRemoved() {
        AppFunctionsActivity functions = open();
        // With ads on, back shows the interstitial, which leaves it unloaded, and the screen still
        // finishes.
        functions.onBackPressed();
        assertFalse(functions.ad_mob_interstitial.isLoaded());
        assertTrue(functions.isFinishing());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        functions = open();
        functions.onBackPressed();
        // With ads removed the interstitial is never created, and back finishes straight away.
        assertNull(functions.ad_mob_interstitial);
        assertTrue(functions.isFinishing());
    }

    /**
     * Builds each screen afresh, so every call reads the current FastSave flag and network state.
     */
    private static void assertAdAreasHidden() {
        for (Class<? extends Activity> screen : List.of(AppFunctionsActivity.class,
                CacheCleanerActivity.class, HighCustomBatterySetting.class)) {
            assertEquals(View.GONE, Robolectric.buildActivity(screen).setup().get()
                    .findViewById(R.id.ad_layout).getVisibility());
        }
    }

    @Test
    public void adsOffHideTheAdAreaOfEveryScreen() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdAreasHidden();

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Ads are wanted but the network check fails, which hides the ad areas just as removing
        // ads does.
        HomeActivityTest.goOffline();
        assertAdAreasHidden();
    }
}
