/*
 * Robolectric tests of the ad banners. bannerContainers opens the editor, with a freshly written
 * photo, and the Share screen, then returns each screen's adView container. The first test expects
 * a loaded banner that uses AppConfig.adUnitId, and also a loaded native ad on My Creations. The
 * second removes the active network and expects both containers hidden and empty.
 */
package jss.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static ViewGroup[] bannerContainers() throws Exception {
        // MainActivity needs a readable image in "IMAGE_PATH", so a 20x20 file is written to
        // external storage first.
        File photo = TestImages.write(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"), 20, 20);
        Intent editor = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IMAGE_PATH", photo.getPath());
        Activity[] screens = { Robolectric.buildActivity(MainActivity.class, editor).setup().get(),
                Robolectric.buildActivity(Share_Activity.class).setup().get() };
        // The editor and the Share screen both use the id adView for a container that holds the
        // banner as its first child.
        return new ViewGroup[] { screens[0].findViewById(R.id.adView), screens[1].findViewById(R.id.adView) };
    }

    @Test
    public void adsLoadWhileConnected() throws Exception {
        for (ViewGroup container : bannerContainers()) {
            AdView banner = (AdView) container.getChildAt(0);
            assertEquals(AppConfig.adUnitId, banner.getAdUnitId());
            assertTrue(banner.isLoaded());
        }
        // My Creations is checked on its own because there adView is the NativeExpressAdView
        // itself rather than a container.
        MycreationActivity creations = Robolectric.buildActivity(MycreationActivity.class).setup().get();
        assertTrue(((NativeExpressAdView) creations.findViewById(R.id.adView)).isLoaded());
    }

    @Test
    public void bannersHiddenWithoutNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active NetworkInfo, AppConfig.isAdsEnabled returns false for both screens built
        // afterwards.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (ViewGroup container : bannerContainers()) {
            // With ads off, the container is hidden and no banner view is added to it.
            assertEquals(View.GONE, container.getVisibility());
            assertEquals(0, container.getChildCount());
        }
    }
}
