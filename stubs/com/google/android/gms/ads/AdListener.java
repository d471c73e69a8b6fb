// Stand-in for the ad service's event listener: the ad service is not rebuilt here.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();
}
