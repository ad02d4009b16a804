/*
 * Shows the info screen and fills in the installed version name through the info_version format
 * string; with versionName 1.0 the screen reads "Version 1.0".
 */
package com.dm.apps.talking.battery;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView version = findViewById(R.id.info_version);
        try {
            version.setText(getString(R.string.info_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found; the text then stays as the
            // layout sets it.
            e.printStackTrace();
        }
    }
}
