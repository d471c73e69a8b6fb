// Stand-in for the ad service's load request: the ad service is not rebuilt here.
package unnamed;

public class AdLoadRequest {
    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
