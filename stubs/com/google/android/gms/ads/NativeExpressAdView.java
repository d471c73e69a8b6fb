// Stand-in for the ad service's native ad view: the ad service is not rebuilt here. Loading shows
// no ad; it marks the view loaded and tells its listener so.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdEventListener;
import unnamed.AdLoadRequest;
import unnamed.AdVideoController;
import unnamed.AdVideoOptions;

public class NativeExpressAdView extends View {
    private final AdVideoController videoController = new AdVideoController();
    private AdEventListener listener;
    private boolean loaded;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoOptions(AdVideoOptions options) {
    }

    public AdVideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** Loads the ad for the request. */
    public void a(AdLoadRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
