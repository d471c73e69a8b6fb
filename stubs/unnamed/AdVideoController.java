// Stand-in for the ad service's video controller: the ad service is not rebuilt here, and its ads
// hold no video, so no callback is ever made.
package unnamed;

public class AdVideoController {
    public void setCallbacks(Callbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class Callbacks {
        public void onVideoEnd() {
        }
    }
}
