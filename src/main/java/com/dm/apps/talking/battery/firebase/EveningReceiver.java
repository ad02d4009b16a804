/*
 * Fixes notification id 2 and the evening message for the shared reminder logic.
 */
package com.dm.apps.talking.battery.firebase;

import com.dm.apps.talking.battery.R;

// Target of HomeActivity's daily 18:00 alarm.
public class EveningReceiver extends ReminderReceiver {

    public EveningReceiver() {
        super(2, R.string.reminder_evening);
    }
}
