// Stand-in for the ToggleButton library (com.zcw.togglebutton), which no registry here serves:
// a switch that shows its state as the word ON or OFF on two colours; a tap flips it and tells the listener.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ToggleButton extends TextView {

    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        show();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on = !on;
                show();
                if (listener != null) {
                    listener.onToggle(on);
                }
            }
        });
    }

    /** Shows the given state without telling the listener. */
    public void toggle(boolean on) {
        this.on = on;
        show();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    private void show() {
        setText(on ? "ON" : "OFF");
        setBackgroundColor(on ? 0xFF2E7D32 : 0xFF616161);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
