// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here (no network, no real ads):
// video options that nothing plays.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
