// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here (no network, no real ads):
// the view that would show an ad's media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
