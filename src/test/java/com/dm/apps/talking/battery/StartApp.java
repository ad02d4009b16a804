/*
 * Resolves the launcher activity class by reflection, drives one instance through a full lifecycle
 * with the launch intent, and prints the visible view tree under its content root between setup
 * and teardown.
 */
package com.dm.apps.talking.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on its host, Robolectric: opens the activity that the manifest launches, runs
 * it through its whole lifecycle and prints the views it shows. Not part of the test run; start it
 * with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, and then getComponent() below
        // throws NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked, so nothing here verifies that the named class extends Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

        // setup() runs create, start, postCreate, resume and visible, so the views exist before
        // printing; passing launch makes getIntent() return it.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(screen, launch).setup();
        System.out.println("Started " + screen.getSimpleName() + ": " + controller.get().getTitle());
        print(controller.get().findViewById(android.R.id.content), "");
        // Runs onPause, onStop and onDestroy in the order Android uses.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first, with two more spaces per level; an INVISIBLE or GONE view is skipped along with
     * its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A visible TextView with id title and text Battery prints as TextView #title "Battery";
        // an id with no resource entry makes getResourceEntryName throw
        // Resources.NotFoundException.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String label = view.getContentDescription() == null ? "" : " [" + view.getContentDescription() + "]";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + label);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
