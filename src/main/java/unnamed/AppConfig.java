package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * App-wide state: the folder saved images go to, and the file the share screen works on.
 */
public class AppConfig {
    public static String folderName = "Sketch Photo Editor";
    public static String imagePath;
    public static Uri selectedImageUri;
    public static Bitmap cachedBitmap;
    public static String adUnitId = "sketch-photo-editor-banner";

    /** Ads are shown only while the device has a connected network. */
    public static boolean isAdsEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Forgets the saved file of this session. */
    public static void resetSession(Context context) {
        imagePath = null;
        selectedImageUri = null;
        cachedBitmap = null;
    }
}
