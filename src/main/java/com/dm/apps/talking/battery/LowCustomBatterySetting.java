/*
 * Edits the low-battery threshold stored under "agee1" in the default shared preferences. The
 * field starts with the stored value, OK saves a parsed integer and closes, and Cancel stops
 * BackgroundAppService and closes without saving.
 */
package com.dm.apps.talking.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

public class LowCustomBatterySetting extends Activity {

    SharedPreferences prefs;
    EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_level);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The low-battery threshold that BackgroundAppService reads; 20 until one is saved.
        input = findViewById(R.id.userInput);
        input.setText("" + prefs.getInt("agee1", 20));

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lowThreshold;
                try {
                    // Any text that Integer.parseInt accepts is stored, including negative
                    // numbers; values outside the int range throw and take the error path below.
                    lowThreshold = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    // A field that holds no number stores nothing and keeps the screen open.
                    input.setError("Enter a number");
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("agee1", lowThreshold);
                // commit writes synchronously, so the value is in the preferences before the
                // screen finishes.
                editor.commit();
                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never touches "agee1"; it stops the service whichever alerts are switched
                // on.
                stopService(new Intent(LowCustomBatterySetting.this, BackgroundAppService.class));
                finish();
            }
        });
    }
}
