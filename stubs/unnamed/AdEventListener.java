// Stand-in for the ad service's event listener: the ad service is not rebuilt here.
package unnamed;

public interface AdEventListener {
    void onAdLoaded();
}
