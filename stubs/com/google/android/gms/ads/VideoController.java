// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here (no network, no real ads):
// the video controller of an ad with no video.
package com.google.android.gms.ads;

public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
