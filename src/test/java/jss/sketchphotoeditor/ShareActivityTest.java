/*
 * Checks the share screen against one saved 40 by 30 PNG. The screen must preview the image and
 * show its path, and send the file to Facebook, Instagram or Twitter only when a matching activity
 * is installed. It must also offer the file to any app through a chooser, and on home clear the
 * shared AppConfig image fields before opening Start. Each test builds a fresh activity after
 * pointing AppConfig at the file, and reads the started intents one at a time from the Robolectric
 * shadow.
 */
package jss.sketchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private File saved;
    private Share_Activity activity;

    @Before
    public void openWithSavedImage() throws Exception {
        // AppConfig's static image path and Uri are set before the activity is built, and every
        // test expects the activity to show or share exactly this file.
        saved = TestImages.write(new File(Environment.getExternalStorageDirectory(), AppConfig.folderName + "/saved.png"), 40, 30);
        AppConfig.imagePath = saved.getPath();
        AppConfig.selectedImageUri = Uri.fromFile(saved);
        activity = Robolectric.buildActivity(Share_Activity.class).setup().get();
    }

    /**
     * Takes the oldest intent the activity started off the shadow's queue, or null when none is
     * waiting, so each call sees a launch only once.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsPreviewAndPath() {
        assertNotNull(((ImageView) activity.findViewById(R.id.img)).getDrawable());
        assertEquals(saved.getPath(), ((TextView) activity.findViewById(R.id.txtpath)).getText().toString());
    }

    @Test
    public void appButtonsSendFileToInstalledAppOrSayItIsMissing() throws Exception {
        int[] buttons = { R.id.fb, R.id.insta, R.id.twitter };
        String[][] apps = { { "Facebook", "com.facebook.katana" }, { "Instagram", "com.instagram.android" },
                { "Twitter", "com.twitter.android" } };
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(apps[i][0] + " is not installed...", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());

            ComponentName target = new ComponentName(apps[i][1], apps[i][1] + ".ShareActivity");
            packages.addActivityIfNotPresent(target);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addDataType("image/*");
            packages.addIntentFilterForActivity(target, send);
            activity.findViewById(buttons[i]).performClick();
            Intent shared = nextStarted();
            assertEquals(target, shared.getComponent());
            assertEquals(Uri.fromFile(saved), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void moreOffersFileToAnyApp() {
        activity.findViewById(R.id.more).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // No component is set, so the send goes to whichever app the user picks in the chooser.
        assertNull(shared.getComponent());
        assertEquals(Uri.fromFile(saved), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeResetsSessionAndOpensStartWhileBackCloses() {
        activity.findViewById(R.id.home).performClick();
        assertNull(AppConfig.imagePath);
        assertNull(AppConfig.selectedImageUri);
        assertEquals(Start.class.getName(), nextStarted().getComponent().getClassName());
        // After home, a further click on more is expected to start nothing.
        activity.findViewById(R.id.more).performClick();
        assertNull(nextStarted());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
