/*
 * Fixes notification id 1 and the morning message for the shared reminder logic.
 */
package com.dm.apps.talking.battery.firebase;

import com.dm.apps.talking.battery.R;

// Target of HomeActivity's daily 10:00 alarm.
public class MorningReceiver extends ReminderReceiver {

    public MorningReceiver() {
        super(1, R.string.reminder_morning);
    }
}
