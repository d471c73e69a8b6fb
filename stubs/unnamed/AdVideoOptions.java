// Stand-in for the ad service's video options: the ad service is not rebuilt here, and its ads
// hold no video, so the options change nothing.
package unnamed;

public class AdVideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public AdVideoOptions build() {
            return new AdVideoOptions();
        }
    }
}
