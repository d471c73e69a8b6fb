// Stand-in for the ad service's video options: the ad service is not rebuilt here, and its ads
// hold no video, so the options change nothing.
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
